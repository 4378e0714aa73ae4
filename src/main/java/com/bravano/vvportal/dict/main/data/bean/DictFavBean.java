/*
 * Wraps one saved favourite record as a set of string parameters and turns them into display text.
 * delTag strips unlisted markup from those strings, prepareText builds the title and content
 * SpannableStringBuilders, and formatTime together with setTimeFormatStr fills the label for a
 * time or letter index bar. Callers must call setFavContent before prepareText on any path that
 * falls back to the entry list, formatTime before setTimeFormatStr(true), and prepareText before
 * setTimeFormatStr(false). The tag whitelist and the month table are static and shared by every
 * instance.
 */
package com.bravano.vvportal.dict.main.data.bean;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.Expose;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.DictSpanHelper;
import com.bravano.vvportal.dict.fav.FavContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DictFavBean implements Serializable {

    /**
     * Whitelist of exact tag strings that replaceTag keeps; because it is static, setsTagArr
     * changes it for all instances at once.
     */
    private static List<String> sTagArr = new ArrayList<>();
    /**
     * Maps the two-digit month produced by the "MM" pattern in formatTime to a three-letter
     * English abbreviation, so "11" becomes "Nov".
     */
    private static HashMap<String, String> sMonthStr = new HashMap<>();
    private static int highlightColor;

    static {
        sTagArr.add("<i>");
        sTagArr.add("</i>");
        sTagArr.add("<sup>");
        sTagArr.add("</sup>");
        sTagArr.add("<sub>");
        sTagArr.add("</sub>");
        sTagArr.add("<name>");
        sTagArr.add("</name>");
    }

    static {
        sMonthStr.put("01", "Jan");
        sMonthStr.put("02", "Feb");
        sMonthStr.put("03", "Mar");
        sMonthStr.put("04", "Apr");
        sMonthStr.put("05", "May");
        sMonthStr.put("06", "Jun");
        sMonthStr.put("07", "Jul");
        sMonthStr.put("08", "Aug");
        sMonthStr.put("09", "Sep");
        sMonthStr.put("10", "Oct");
        sMonthStr.put("11", "Nov");
        sMonthStr.put("12", "Dec");
    }

    static {
        // Read once when the class is first loaded, so BaseApplication.instance must already be
        // set by then or class initialization fails.
        highlightColor = BaseApplication.instance.getResources().getColor(R.color.dict_highlight);
    }

    //基础参数
    private String modeName;
    private String paramEId;
    private String paramType;
    private String paramHwArr;
    private String paramNameArr;
    private String paramXmlPath;
    private String paramTxt1;
    private String paramTxt2;
    private String paramTxt3;
    private String prmCollectionId;
    private String prmCollectionXmlTree;

    //title文本
    @Expose(serialize = false, deserialize = false)
    private transient SpannableStringBuilder titleSSB;

    //content文本
    @Expose(serialize = false, deserialize = false)
    private transient SpannableStringBuilder contentSSB1;
    /**
     * Both content builders are transient, so Java serialization drops them and prepareText must
     * run again after an object is read back.
     */
    @Expose(serialize = false, deserialize = false)
    private transient SpannableStringBuilder contentSSB2;

    //时间处理
    @Expose(serialize = false, deserialize = false)
    private long favTime;
    @Expose(serialize = false, deserialize = false)
    private String year;
    @Expose(serialize = false, deserialize = false)
    private String month;
    @Expose(serialize = false, deserialize = false)
    private String day;
    private int XId;

    //是否显示时间
    @Expose(serialize = false, deserialize = false)
    private boolean showTime = false;
    //是否按时间排序
    @Expose(serialize = false, deserialize = false)
    private boolean orderByTime;
    //用于时间字母栏显示
    @Expose(serialize = false, deserialize = false)
    private String timeFormat;
    @Expose(serialize = false, deserialize = false)
    private FavContent favContent;

    public DictFavBean(String modeName, String paramEId, String paramType, String paramHwArr, String paramNameArr, String paramXmlPath, String paramTxt1, String paramTxt2, String paramTxt3, String prmCollectionId, String prmCollectionXmlTree) {
        this.modeName = modeName;
        this.paramEId = paramEId;
        this.paramType = paramType;
        this.paramHwArr = paramHwArr;
        this.paramNameArr = paramNameArr;
        this.paramXmlPath = paramXmlPath;
        this.paramTxt1 = paramTxt1;
        this.paramTxt2 = paramTxt2;
        this.paramTxt3 = paramTxt3;
        this.prmCollectionId = prmCollectionId;
        this.prmCollectionXmlTree = prmCollectionXmlTree;
    }

    public static List<String> getsTagArr() {
        return sTagArr;
    }

    /**
     * Stores the given list reference instead of a copy, so later edits to that list also change
     * which tags replaceTag keeps.
     */
    public static void setsTagArr(List<String> sTagArr) {
        DictFavBean.sTagArr = sTagArr;
    }

    /**
     * Collects every substring that starts with '<' and ends at the next '>' with no angle bracket
     * inside, then deletes every occurrence of each one not found in sTagArr. The comparison is
     * exact, so "<I>" or "<i class=x>" are removed. For example, "<b>go</b> <i>v</i>" becomes "go
     * <i>v</i>".
     */
    private String replaceTag(String srcStr) {
        List<String> tagList = RegexUtils.getMatches("<[^<>]*>", srcStr);
        String resultStr = srcStr;
        for (String tagItem : tagList) {
            if (!sTagArr.contains(tagItem)) {
                resultStr = resultStr.replace(tagItem, "");
            }
        }
        return resultStr;
    }

    //去掉不在sTagArr中的标签
    public void delTag() {
        // Only these five fields are rewritten; paramXmlPath, prmCollectionXmlTree and the ids
        // keep whatever tags they hold.
        paramHwArr = replaceTag(paramHwArr);
        paramNameArr = replaceTag(paramNameArr);
        paramTxt1 = replaceTag(paramTxt1);
        paramTxt2 = replaceTag(paramTxt2);
        paramTxt3 = replaceTag(paramTxt3);
    }

    /**
     * Because && binds tighter than ||, the skip branch covers every "phrase_type" record, and
     * "se2_type" records only in the "phraseFavorite" mode; in those cases contentSSB1 keeps its
     * previous value. paramType and modeName must be non-null, or equals throws.
     */
    private void prepareContent() {
        //content
        //phrase类型及phraseFavorite收藏夹中的se2类型不显示第一条解释
        if (paramType.equals("phrase_type") || paramType.equals("se2_type") && modeName.equals("phraseFavorite")) {
        } else if (!TextUtils.isEmpty(paramTxt1)) {
            contentSSB1 = new SpannableStringBuilder(paramTxt1);
        }
        if (!TextUtils.isEmpty(paramTxt2)) {
            contentSSB2 = new SpannableStringBuilder(paramTxt2);
        }
    }

    /**
     * In "phraseFavorite" mode the title text is paramTxt3 for "eg_type" and paramTxt1 otherwise,
     * with newlines removed and each headword highlighted. In every other mode, or when that text
     * or paramHwArr is empty, the title comes from formatEntries over favContent's entries. The
     * chosen source string must be non-null, because replace is called on it directly.
     */
    private void prepareTitle() {
        boolean phraseFavorite = modeName.equals("phraseFavorite");
        //title
        //是否phraseFavorite收藏夹
        if (phraseFavorite) {
            String titleStr;
            if (paramType.equals("eg_type")) {
                titleStr = paramTxt3;
            } else {
                titleStr = paramTxt1;
            }
            titleStr = titleStr.replace("\n", "");
            if (!TextUtils.isEmpty(titleStr) && !TextUtils.isEmpty(paramHwArr)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(titleStr);
                // paramHwArr is a comma-separated list, and each item is cut at its first '<'. So
                // "run<n>" highlights "run", while an item such as "<n>" becomes empty and is
                // skipped.
                String[] hwArr = paramHwArr.split(",");
                for (String hw : hwArr) {
                    // 如果hw有参数去掉参数部分
                    int indexOfParam = hw.indexOf("<");
                    if (indexOfParam != -1) {
                        hw = hw.substring(0, indexOfParam);
                    }

                    if (TextUtils.isEmpty(hw)) continue;

                    DictSpanHelper.highlightKeyword(hw, ssb);
                }
                //设置titleSSB
                titleSSB = ssb;
            }
        }
        // A phraseFavorite record also falls back here when the branch above built nothing, and
        // favContent must then be non-null. A titleSSB left over from an earlier call counts as
        // set, which keeps this fallback from running.
        if (!phraseFavorite || titleSSB == null) {
            //设置titleSSB
            titleSSB = DictSpanHelper.formatEntries(favContent.getEntries(), true);
        }
    }

    /**
     * setTimeFormatStr(false) reads the title built here, so this method has to run before it.
     */
    public void prepareText() {
        prepareTitle();
        prepareContent();
    }

    //拆分出年月日
    public void formatTime() {
        // Formats favTime with TimeUtils as "yyyy-MM-dd" and splits on '-'. This gives a
        // four-digit year and zero-padded month and day strings; the two-digit month is what
        // sMonthStr is keyed on.
        String timeStr = TimeUtils.date2String(new Date(favTime), "yyyy-MM-dd");
        String[] ymd = timeStr.split("-");
        year = ymd[0];
        month = ymd[1];
        day = ymd[2];
    }

    public SpannableStringBuilder getContentSSB1() {
        return contentSSB1;
    }

    public SpannableStringBuilder getContentSSB2() {
        return contentSSB2;
    }

    public String getDay() {
        return day;
    }

    public FavContent getFavContent() {
        return favContent;
    }

    public long getFavTime() {
        return favTime;
    }

    public String getModeName() {
        return modeName;
    }

    public String getMonth() {
        return month;
    }

    public String getParamEId() {
        return paramEId;
    }

    public String getParamHwArr() {
        return paramHwArr;
    }

    public String getParamNameArr() {
        return paramNameArr;
    }

    public String getParamTxt1() {
        return paramTxt1;
    }

    public String getParamTxt2() {
        return paramTxt2;
    }

    public String getParamTxt3() {
        return paramTxt3;
    }

    public String getParamType() {
        return paramType;
    }

    public String getParamXmlPath() {
        return paramXmlPath;
    }

    public String getPrmCollectionId() {
        return prmCollectionId;
    }

    public String getPrmCollectionXmlTree() {
        return prmCollectionXmlTree;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public SpannableStringBuilder getTitleSSB() {
        return titleSSB;
    }

    public int getXId() {
        return XId;
    }

    public String getYear() {
        return year;
    }

    /**
     * Returns true if any single-digit value written exactly as state_value="N" is 1. So
     * 'state_value="0" … state_value="1"' gives true, while 'state_value="12"' and
     * "state_value='1'" do not match. Null or empty input returns false.
     */
    public boolean hasFavNode() {
        boolean result = false;
        if (!TextUtils.isEmpty(prmCollectionXmlTree)) {
            List<String> matchStrArr = RegexUtils.getMatches("state_value=\"(\\d)\"", prmCollectionXmlTree);
            result = matchStrArr.contains("state_value=\"1\"");
        }
        return result;
    }

    public boolean isOrderByTime() {
        return orderByTime;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setFavContent(FavContent favContent) {
        this.favContent = favContent;
    }

    public void setFavTime(long favTime) {
        this.favTime = favTime;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setParamEId(String paramEId) {
        this.paramEId = paramEId;
    }

    public void setParamHwArr(String paramHwArr) {
        this.paramHwArr = paramHwArr;
    }

    public void setParamNameArr(String paramNameArr) {
        this.paramNameArr = paramNameArr;
    }

    public void setParamTxt1(String paramTxt1) {
        this.paramTxt1 = paramTxt1;
    }

    public void setParamTxt2(String paramTxt2) {
        this.paramTxt2 = paramTxt2;
    }

    public void setParamTxt3(String paramTxt3) {
        this.paramTxt3 = paramTxt3;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public void setParamXmlPath(String paramXmlPath) {
        this.paramXmlPath = paramXmlPath;
    }

    public void setPrmCollectionId(String prmCollectionId) {
        this.prmCollectionId = prmCollectionId;
    }

    public void setPrmCollectionXmlTree(String prmCollectionXmlTree) {
        this.prmCollectionXmlTree = prmCollectionXmlTree;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Stores orderByTime, then builds the index label. When ordering by time, the label is the
     * day, a space and the month abbreviation, such as "Nov" for month "11"; it reads "null null"
     * if formatTime was never called. Otherwise the label is the title's first character in upper
     * case.
     */
    public void setTimeFormatStr(boolean orderByTime) {
        this.orderByTime = orderByTime;

        String str = "";
        if (orderByTime) {
            str = day + " " + sMonthStr.get(month);
        } else {
            SpannableStringBuilder titleSSB = this.getTitleSSB();
            // With no title the method returns early and leaves timeFormat unchanged, although
            // orderByTime is already stored. An empty title instead makes substring(0, 1) throw.
            if (titleSSB == null) return;
            str = titleSSB.toString().substring(0, 1).toUpperCase();
        }
        this.setTimeFormat(str);
    }

    public void setXId(int XId) {
        this.XId = XId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {

        return "DictFavBean{" +
                "modeName='" + modeName + '\'' +
                ", paramEId='" + paramEId + '\'' +
                ", paramType='" + paramType + '\'' +
                ", paramHwArr='" + paramHwArr + '\'' +
                ", paramNameArr='" + paramNameArr + '\'' +
                ", paramXmlPath='" + paramXmlPath + '\'' +
                ", paramTxt1='" + paramTxt1 + '\'' +
                ", paramTxt2='" + paramTxt2 + '\'' +
                ", paramTxt3='" + paramTxt3 + '\'' +
                ", prmCollectionId='" + prmCollectionId + '\'' +
                ", prmCollectionXmlTree='" + prmCollectionXmlTree + '\'' +
                '}';
    }
}
