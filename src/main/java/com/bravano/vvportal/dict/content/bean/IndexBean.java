/*
 * Describes one index row: the indexed word, three int keys (entry, translation, offset), an int
 * type, the refId, prtId and posg strings, and an int isName flag. Two nested SOURCE-retention
 * annotations, IndexType and IsName, name the int values meant for type and isName. The
 * constructor fills every field except XId, which stays 0 until setXId is called.
 */
package com.bravano.vvportal.dict.content.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IndexBean {
    private int XId;
    private String wordValue;
    private int entryXId;
    private int translationXId;
    private int offsetXId;
    /**
     * Meant to hold one of the IndexType constants 0 to 5; setType accepts any int, so an unknown
     * value is stored without complaint.
     */
    private int type;
    private String refId;
    private String prtId;
    private String posg;
    /**
     * Int flag whose named values, 1 and 0, are in IsName.
     */
    private int isName;

    /**
     * The parameter named entryId is stored into entryXId, so it is the int key and not a string
     * id like EntryBean's id.
     */
    public IndexBean(String wordValue, int entryId, int translationXId, int offsetXId, int type, String refId, String prtId, String posg, int isName) {
        this.wordValue = wordValue;
        this.entryXId = entryId;
        this.translationXId = translationXId;
        this.offsetXId = offsetXId;
        this.type = type;
        this.refId = refId;
        this.prtId = prtId;
        this.posg = posg;
        this.isName = isName;
    }

    public int getEntryXId() {
        return entryXId;
    }

    public int getIsName() {
        return isName;
    }

    public int getOffsetXId() {
        return offsetXId;
    }

    public String getPosg() {
        return posg;
    }

    public String getPrtId() {
        return prtId;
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

    public void setEntryXId(int entryId) {
        this.entryXId = entryId;
    }

    public void setIsName(int isName) {
        this.isName = isName;
    }

    public void setOffsetXId(int offsetXId) {
        this.offsetXId = offsetXId;
    }

    public void setPosg(String posg) {
        this.posg = posg;
    }

    public void setPrtId(String prtId) {
        this.prtId = prtId;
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

    /**
     * The constants stay usable as compile-time ints even though the annotation itself is
     * discarded after compilation; adding a kind means choosing an int not already taken among 0
     * to 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IndexType {
        //headword
        int HW = 0;
        //inflection
        int INFLECTION = 1;
        //phrase
        int PHRASE = 2;
        //derivative
        int DERIVATIVE = 3;
        //example
        int EXAMPLE = 4;
        //L index
        int L = 5;
    }

    /**
     * Same pattern as IndexType: 1 marks a name and 0 does not.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IsName {
        int NAME = 1;
        int NOT_NAME = 0;
    }
}
