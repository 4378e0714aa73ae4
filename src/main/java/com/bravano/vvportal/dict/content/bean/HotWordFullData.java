/*
 * Gathers an XId, word and value strings, a translation, the int keys offsetXId and entryXId, and
 * the refId and prtId strings into one object. It is the only bean shown whose constructor sets
 * XId directly, so it can be built from an already keyed row without a follow-up setXId call.
 */
package com.bravano.vvportal.dict.content.bean;

public class HotWordFullData {
    private int XId;
    private String wordValue;
    private String value;
    private String translation;
    private int offsetXId;
    private int entryXId;
    private String refId;
    private String prtId;
    /**
     * Argument order is XId, wordValue, value, translation, then offsetXId before entryXId; the
     * two adjacent int keys appear in the opposite order from ExampleBean's constructor, so a swap
     * compiles silently.
     */
    public HotWordFullData(int XId, String wordValue, String value, String translation, int offsetXId, int entryXId, String refId, String prtId) {
        this.XId = XId;
        this.wordValue = wordValue;
        this.value = value;
        this.translation = translation;
        this.offsetXId = offsetXId;
        this.entryXId = entryXId;
        this.refId = refId;
        this.prtId = prtId;
    }

    public int getEntryXId() {
        return entryXId;
    }

    public int getOffsetXId() {
        return offsetXId;
    }

    /**
     * Returns prtId as stored, which may be null.
     */
    public String getPrtId() {
        return prtId;
    }

    public String getRefId() {
        return refId;
    }

    public String getTranslation() {
        return translation;
    }

    public String getValue() {
        return value;
    }

    public String getWordValue() {
        return wordValue;
    }

    public int getXId() {
        return XId;
    }

    public void setEntryXId(int entryXId) {
        this.entryXId = entryXId;
    }

    public void setOffsetXId(int offsetXId) {
        this.offsetXId = offsetXId;
    }

    public void setPrtId(String prtId) {
        this.prtId = prtId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWordValue(String wordValue) {
        this.wordValue = wordValue;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }
}
