/*
 * Keeps a translation string next to a separate searchValue string, plus an XId left at 0 by the
 * constructor.
 */
package com.bravano.vvportal.dict.content.bean;

public class TranslationBean {
    private int XId;
    private String translation;
    /**
     * Stored independently of translation; nothing here derives it, so callers must fill it
     * themselves.
     */
    private String searchValue;

    public TranslationBean(String translation, String searchValue) {
        this.translation = translation;
        this.searchValue = searchValue;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public String getTranslation() {
        return translation;
    }

    public int getXId() {
        return XId;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }
}
