/*
 * Holds a single phrase string and an XId, which stays 0 until setXId.
 */
package com.bravano.vvportal.dict.content.bean;

public class PhraseBean {
    private int XId;
    private String phrase;

    public PhraseBean(String phrase) {
        this.phrase = phrase;
    }

    public String getPhrase() {
        return phrase;
    }

    public int getXId() {
        return XId;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }
}
