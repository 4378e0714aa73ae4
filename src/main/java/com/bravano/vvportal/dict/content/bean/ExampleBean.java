/*
 * Holds one example: the word string, a separate display string, its translation, and the int keys
 * entryXId and offsetXId along with a string refId. The constructor leaves XId at 0, and each
 * setter replaces a single field with nothing cross-checked, so wordValue and showWordValue can
 * drift apart.
 */
package com.bravano.vvportal.dict.content.bean;

public class ExampleBean {
    private int XId;
    private String wordValue;
    /**
     * Kept apart from wordValue; nothing here derives one from the other, so the caller must set
     * both.
     */
    private String showWordValue;
    private String translationValue;
    /**
     * Stored as a bare int key; a value of 0 cannot be told apart from the default of an unset
     * field.
     */
    private int entryXId;
    private int offsetXId;
    /**
     * String reference, unlike the two int keys; null is accepted.
     */
    private String refId;

    public ExampleBean(String wordValue, String showWordValue, String translationValue, int entryXId, int offsetXId, String refId) {
        this.wordValue = wordValue;
        this.showWordValue = showWordValue;
        this.translationValue = translationValue;
        this.entryXId = entryXId;
        this.offsetXId = offsetXId;
        this.refId = refId;
    }

    public int getEntryXId() {
        return entryXId;
    }

    public int getOffsetXId() {
        return offsetXId;
    }

    public String getRefId() {
        return refId;
    }

    public String getShowWordValue() {
        return showWordValue;
    }

    public String getTranslationValue() {
        return translationValue;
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

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setShowWordValue(String showWordValue) {
        this.showWordValue = showWordValue;
    }

    public void setTranslationValue(String translationValue) {
        this.translationValue = translationValue;
    }

    public void setWordValue(String wordValue) {
        this.wordValue = wordValue;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }
}
