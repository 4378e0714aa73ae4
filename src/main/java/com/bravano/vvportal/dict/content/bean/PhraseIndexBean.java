/*
 * A reduced version of IndexBean's shape for phrases: the indexed word, three int keys (phrase,
 * translation, offset), an int type and a refId. It has no entry key, prtId, posg or name flag.
 */
package com.bravano.vvportal.dict.content.bean;

public class PhraseIndexBean {
    private int XId;
    private String wordValue;
    private int phraseXId;
    private int translationXId;
    private int offsetXId;
    /**
     * A plain int with no constants of its own; nothing here ties it to IndexBean.IndexType.
     */
    private int type;
    private String refId;

    /**
     * The parameter phraseId is stored into phraseXId, the int key of a phrase, and XId itself
     * stays 0.
     */
    public PhraseIndexBean(String wordValue, int phraseId, int translationXId, int offsetXId, int type, String refId) {
        this.wordValue = wordValue;
        this.phraseXId = phraseId;
        this.translationXId = translationXId;
        this.offsetXId = offsetXId;
        this.type = type;
        this.refId = refId;
    }

    public int getOffsetXId() {
        return offsetXId;
    }

    public int getPhraseXId() {
        return phraseXId;
    }

    public String getRefId() {
        return refId;
    }

    public int getTranslationXId() {
        return translationXId;
    }

    public int getType() {
        return type;
    }

    public String getWordValue() {
        return wordValue;
    }

    public int getXId() {
        return XId;
    }

    public void setOffsetXId(int offsetXId) {
        this.offsetXId = offsetXId;
    }

    public void setPhraseXId(int phraseXId) {
        this.phraseXId = phraseXId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setTranslationXId(int translationXId) {
        this.translationXId = translationXId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWordValue(String wordValue) {
        this.wordValue = wordValue;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }
}
