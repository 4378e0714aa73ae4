/*
 * Carries one result row's nine index fields, set once by the constructor; this class has no
 * setters for them. It also holds three display fields, which stay null until their setters run:
 * the SearchOptions the row was found under and two spannable texts.
 */
package com.bravano.vvportal.dict.search.data.bean;

import android.text.SpannableStringBuilder;

import com.bravano.vvportal.dict.content.bean.IndexBean;
import com.bravano.vvportal.dict.search.data.SearchOptions;

/**
 * One search result row. type is an IndexBean.IndexType code. The spans are display state set by
 * DictSpanHelper: the highlighted word and the highlighted translation (content).
 */
public class DictSearchItem {

    private int indexXId;
    private String wordValue;
    private String showWordValue;
    private String translationValue;
    private int type;
    private int offsetXId;
    private int entryXId;
    private String refId;
    private String prtId;

    private SearchOptions options;
    private SpannableStringBuilder wordValueSSB;
    private SpannableStringBuilder contentSSB;

    /**
     * Takes the nine index values in field order, the same order as the index columns the row was
     * read from.
     */
    public DictSearchItem(int indexXId, String wordValue, String showWordValue, String translationValue, int type, int offsetXId, int entryXId, String refId, String prtId) {
        this.indexXId = indexXId;
        this.wordValue = wordValue;
        this.showWordValue = showWordValue;
        this.translationValue = translationValue;
        this.type = type;
        this.offsetXId = offsetXId;
        this.entryXId = entryXId;
        this.refId = refId;
        this.prtId = prtId;
    }

    public int getIndexXId() {
        return indexXId;
    }

    public String getWordValue() {
        return wordValue;
    }

    public String getShowWordValue() {
        return showWordValue;
    }

    public String getTranslationValue() {
        return translationValue;
    }

    public int getType() {
        return type;
    }

    public int getOffsetXId() {
        return offsetXId;
    }

    public int getEntryXId() {
        return entryXId;
    }

    public String getRefId() {
        return refId;
    }

    public String getPrtId() {
        return prtId;
    }

    /**
     * Compares type with the IndexBean codes, so at most one of isInflection and isDerived is true
     * for a row.
     */
    public boolean isInflection() {
        return type == IndexBean.IndexType.INFLECTION;
    }

    public boolean isDerived() {
        return type == IndexBean.IndexType.DERIVATIVE;
    }

    /**
     * Returns what setOptions stored, under a different name; it is null until setOptions is
     * called.
     */
    public SearchOptions getDict() {
        return options;
    }

    public void setOptions(SearchOptions options) {
        this.options = options;
    }

    /**
     * Returns the builder given to setWordValueSSB, or null before that call.
     */
    public SpannableStringBuilder getWordSpan() {
        return wordValueSSB;
    }

    public void setWordValueSSB(SpannableStringBuilder wordValueSSB) {
        this.wordValueSSB = wordValueSSB;
    }

    /**
     * Returns the builder given to setContentSSB, or null before that call.
     */
    public SpannableStringBuilder getTranslationSpan() {
        return contentSSB;
    }

    public void setContentSSB(SpannableStringBuilder contentSSB) {
        this.contentSSB = contentSSB;
    }
}
