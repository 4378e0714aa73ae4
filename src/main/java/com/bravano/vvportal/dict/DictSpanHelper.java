/*
 * Turns dictionary word values stored as JSON lists of entries into styled spannable text, and
 * highlights search keywords in it. formatEntries parses the list. appendEntry splits each entry's
 * text on inline tag pairs and passes each tag to applyTagStyle, which makes it an italic,
 * bordered, rounded or scaled run on one shared SpanUtils builder. The apply* and *Highlight
 * helpers store the results on dictionary beans, and highlightKeyword adds colour spans
 * afterwards. Fonts and the highlight colour load once when the class initialises, so the
 * application instance and the font directory must be ready by then.
 */
package com.bravano.vvportal.dict;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.content.bean.EntryValueBean;
import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.search.data.SearchOptions;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.widget.BorderedTagSpan;
import com.bravano.vvportal.widget.RoundedTagSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictSpanHelper {
    /**
     * Corner radius given to every BorderedTagSpan and RoundedTagSpan built here.
     */
    private static int tagRadius = 15;
    private static float textScale = 1.f;
    /**
     * Font proportion for entries that have only a name and for <name> tags; entries with text use
     * textScale.
     */
    private static float subScale = .7f;
    public static Typeface charisTypeface = Typeface.createFromFile(new File(NotePaths.getFontDir(), "ECDodds-Regular.ttf"));

    private static int highlightColor;

    static {
        // The static block runs after the field initialisers, so charisTypeface ends up holding
        // the font from CharisSILR.ttf.
        charisTypeface = Typeface.createFromFile(new File(NotePaths.getFontDir(), "CharisSILR.ttf"));
        // Read once through BaseApplication.instance, so every later highlight uses this colour.
        highlightColor = BaseApplication.instance.getResources().getColor(R.color.dict_highlight);
    }

    private static SpannableStringBuilder formatWordValue(DictSearchItem bean) {
        return formatValue(bean.getWordValue());
    }

    public static SpannableStringBuilder formatValue(String value) {
        return formatEntries(value, false);
    }

    /**
     * Entries are joined by a newline in detail mode and by a comma otherwise, and text wins over
     * name. For [{"text":"run"},{"name":"verb"}] in list mode the result is "run," followed by
     * "verb" at 0.7 size. An entry with neither field adds nothing but still gets a separator. Any
     * exception, such as malformed JSON, returns the input unstyled.
     */
    public static SpannableStringBuilder formatEntries(String value, boolean isDetail) {
        try {
            List<EntryValueBean> beans = GsonUtils.fromJson(value, GsonUtils.getListType(EntryValueBean.class));

            // The builder is not tied to a view; create() hands back the accumulated spannable.
            SpanUtils builder = SpanUtils.with((TextView) null);
            int count = beans.size();

            for (int i = 0; i < count; i++) {
                EntryValueBean bean = beans.get(i);

                if (!TextUtils.isEmpty(bean.getText())) {
                    appendEntry(builder, bean.getText(), bean.getHomograph(), textScale);
                } else if (!TextUtils.isEmpty(bean.getName())) {
                    appendEntry(builder, bean.getName(), bean.getHomograph(), subScale);
                }

                if (i != count - 1) {
                    builder.append(isDetail ? "\n" : ",");
                }
            }
            SpannableStringBuilder ssb = builder.create();
            return ssb;
        } catch (Exception e) {
            return new SpannableStringBuilder(value);
        }
    }


    // 0:<i>  1:<sup>  2:<sub>  3:<name>
    private static void applyTagStyle(SpanUtils builder, int tagType) {
        // Styles the text that was last appended to builder. Any other value, such as the -1 that
        // appendEntry uses for unrecognised tags, leaves that text plain.
        switch (tagType) {
            case 0:
                builder.setItalic();
                break;
            case 1:
                builder.setSpans(new BorderedTagSpan(tagRadius, true));
                break;
            case 2:
                builder.setSpans(new Object[]{new RoundedTagSpan(tagRadius, true)});
                break;
            case 3:
                builder.setFontProportion(subScale);
                break;
        }
    }

    /**
     * Tags are handled one at a time in order of first appearance. Each pass styles the text
     * before the tag and the tag's inner text, then narrows entry to what follows the tag. For
     * "abbreviation<sup>1</sup>", "abbreviation" goes in at baseScale and "1" gets a bordered
     * span.
     */
    private static void appendEntry(SpanUtils builder, String entry, String entryPostfix, float baseScale) {
        HashSet set;
        // Matches only flat pairs with no angle brackets inside, so nested tags are not
        // recognised.
        List<String> tagList = RegexUtils.getMatches("<[^</]*>[^<>]*</[^>]*>", entry);

        // The count comes from the set of distinct matches, and the loop below reads those
        // distinct tags by index in order of first appearance.
        set = new LinkedHashSet();
        set.addAll(tagList);
        tagList = new ArrayList<String>(set);
        int tagCount = set.size();

        if (tagCount == 0) {
            //无特殊样式
            builder.append(entry);
            builder.setFontProportion(baseScale);
        } else {
            for (int i = 0; i < tagCount; i++) {
                String tag = tagList.get(i);
                int tagStyle = -1;

                if (tag.startsWith("<i>") && tag.endsWith("</i>")) {
                    tagStyle = 0;
                } else if (tag.startsWith("<sub>") && tag.endsWith("</sub>")) {
                    tagStyle = 2;
                } else if (tag.startsWith("<sup>") && tag.endsWith("</sup>")) {
                    tagStyle = 1;
                }else if(tag.startsWith("<name>") && tag.endsWith("</name>")){
                    tagStyle = 3;
                }
                // split drops trailing empty strings, so an entry that is exactly the tag, like
                // "<i>b</i>", yields zero segments and takes the else branch.
                String[] segments = entry.split(Pattern.quote(tag));
                String tagText = RegexUtils.getReplaceAll(tag, "<[^<]*>", "");

                if (segments.length > 0) {
                    for (int j = 0; j < segments.length; j++) {
                        // Trace "a<i>b</i>c<sup>2</sup>": on the first tag the segments are "a"
                        // and "c<sup>2</sup>". "a" and italic "b" are appended, then entry becomes
                        // "c<sup>2</sup>". On the next tag, "c" and bordered "2" are appended.
                        if (j == segments.length - 1 && j != 0) {
                            //处理带标签的word值, 如abbreviation<sup>1</sup>
                            if (i == tagCount - 1) {
                                //最后一条tag, 取tag后面的文字
                                builder.append(segments[j]);
                                builder.setFontProportion(baseScale);
                            } else {
                                //取当前tag之后的剩余文字
                                entry = entry.substring(entry.lastIndexOf(tag) + tag.length());
                            }
                        } else {
                            builder.append(segments[j]);
                            builder.setFontProportion(baseScale);
                            builder.append(tagText);
                            applyTagStyle(builder, tagStyle);
                        }
                    }
                } else {
                    builder.append(tagText);
                    applyTagStyle(builder, tagStyle);
                }
            }
        }

        // The homograph number goes after all the entry text, in its own bordered tag.
        if (!TextUtils.isEmpty(entryPostfix)) {
            builder.append(entryPostfix);
            builder.setSpans(new BorderedTagSpan(tagRadius, true));
        }
    }

    public static void applyToInterpret(DictContentData data) {
        data.setWordValueSSB(formatValue(data.getWordValue()));
    }

    public static void applyToHotWord(HotWord hotWord) {
        hotWord.setValueSSB(formatValue(hotWord.getShowWordValue()));
    }

    public static void applyToSearchHistory(SearchHistory sh) {
        SpannableStringBuilder ssb = formatValue(sh.getShowWordValue());
        // Falls back to the unformatted display value when no builder comes back.
        sh.setValueSSB(ssb == null ? new SpannableStringBuilder(sh.getShowWordValue()) : ssb);
    }

    /**
     * Strips regex metacharacters so that the keyword can be compiled as a pattern; "a.b" searches
     * for "ab".
     */
    public static void highlightKeyword(String keyword, SpannableStringBuilder ssb) {
        if(TextUtils.isEmpty(keyword) || ssb == null) return;
        //  对搜索关键词进行处理，过滤掉正则表达式的特殊字符
        keyword = keyword.replaceAll("[\\*\\.\\?\\+\\$\\^\\[\\]\\(\\)\\{\\}\\|\\\\\\/]", "");
        // A keyword made only of stripped characters, such as "..", highlights nothing.
        if (keyword.isEmpty()) return;

        String value = ssb.toString();
        //  不区分大小写的全文搜索
        Pattern pattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(value);

        // Each case-insensitive match gets its own colour span on top of any existing spans;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at the edges from taking the colour.
        while (matcher.find()) {
            int start = matcher.start(), end = matcher.end();


            ssb.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Wraps the stored strings as they are, without running them through formatEntries. Content
     * mode highlights the translation; otherwise the word value is highlighted.
     */
    public static void highlightWordResult(String keyword, DictSearchItem bean, SearchOptions options) {
        bean.setOptions(options);

        if (options.isContentMode()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(bean.getTranslationValue());
            highlightKeyword(keyword, ssb);
            bean.setContentSSB(ssb);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(bean.getWordValue());
            highlightKeyword(keyword, ssb);
            bean.setWordValueSSB(ssb);
        }
    }


    /**
     * Unlike highlightWordResult, the word value is always styled through formatEntries first. In
     * content mode it is stored without highlighting, and the keyword is marked in the translation
     * instead.
     */
    public static void bindWordHighlight(String keyword, DictSearchItem bean, SearchOptions options) {
        bean.setOptions(options);

        if (options.isContentMode()) {
            bean.setWordValueSSB(formatWordValue(bean));
            SpannableStringBuilder ssb = new SpannableStringBuilder(bean.getTranslationValue());
            highlightKeyword(keyword, ssb);
            bean.setContentSSB(ssb);
        } else {
            SpannableStringBuilder ssb = formatWordValue(bean);
            highlightKeyword(keyword, ssb);
            bean.setWordValueSSB(ssb);
        }
    }

}
