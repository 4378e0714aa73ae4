/*
 * Groups three strings (homograph, text and name) in a mutable holder that has no XId. Unlike
 * EntryBean, homograph is stored as a String here.
 */
package com.bravano.vvportal.dict.content.bean;

public class EntryValueBean {
    private String homograph;
    private String text;
    private String name;
    public EntryValueBean(String homograph, String text, String name) {
        this.homograph = homograph;
        this.text = text;
        this.name = name;
    }

    public String getHomograph() {
        return homograph;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setHomograph(String homograph) {
        this.homograph = homograph;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }
}
