/*
 * Carries one entry: a string id, its value, and two int homograph fields, along with an XId that
 * the constructor never sets. The nested IsHomograph annotation names the 1 and 0 flag values
 * meant for isHomograph.
 */
package com.bravano.vvportal.dict.content.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EntryBean {
    private int XId;
    private String id;
    private String value;
    private int homograph;
    /**
     * Plain int, so setIsHomograph accepts any number; only 1 and 0 have names, in IsHomograph.
     */
    private int isHomograph;

    public EntryBean(String id, String value, int homograph, int isHomograph) {
        this.id = id;
        this.value = value;
        this.homograph = homograph;
        this.isHomograph = isHomograph;
    }

    public int getHomograph() {
        return homograph;
    }

    public String getId() {
        return id;
    }

    public int getIsHomograph() {
        return isHomograph;
    }

    public String getValue() {
        return value;
    }

    public int getXId() {
        return XId;
    }

    public void setHomograph(int homograph) {
        this.homograph = homograph;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsHomograph(int isHomograph) {
        this.isHomograph = isHomograph;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, but its int fields are
     * compile-time constants, so they can still be read as IsHomograph.HOMOGRAPH and used in
     * switch cases.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IsHomograph {
        int HOMOGRAPH = 1;
        int NOT_HOMOGRAPH = 0;
    }
}
