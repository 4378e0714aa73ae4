/*
 * Holds one hot-word entry's ids and display string, plus a styled text and a TextView reference
 * that other code can set. The constructor stores all five values and only then passes the object
 * to DictSpanHelper.applyToHotWord, so the helper sees every field filled.
 */
package com.bravano.vvportal.dict.main.data.bean;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.bravano.vvportal.dict.DictSpanHelper;

public class HotWord {

    //热词展示
    @Expose(serialize = false, deserialize = false)
    private SpannableStringBuilder valueSSB;
    @Expose(serialize = false, deserialize = false)
    public TextView view;

    // WORD
    private int indexXId;
    private String showWordValue;
    private int offsetXId;
    private int entryXId;
    private String refId;

    public HotWord(int indexXId, String showWordValue, int offsetXId, int entryXId, String refId) {
        this.indexXId = indexXId;
        this.showWordValue = showWordValue;
        this.offsetXId = offsetXId;
        this.entryXId = entryXId;
        this.refId = refId;
        // This call must stay after the assignments; moved above them, the helper would read zero
        // ids and null strings.
        DictSpanHelper.applyToHotWord(this);
    }

    public int getEntryXId() {
        return entryXId;
    }

    public int getIndexXId() {
        return indexXId;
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

    public SpannableStringBuilder getValueSSB() {
        return valueSSB;
    }

    public void setEntryXId(int entryXId) {
        this.entryXId = entryXId;
    }

    public void setIndexXId(int indexXId) {
        this.indexXId = indexXId;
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

    public void setValueSSB(SpannableStringBuilder valueSSB) {
        this.valueSSB = valueSSB;
    }

    @Override
    public String toString() {
        // Prints valueSSB and view through their own toString, so the output includes the view's
        // description.
        return "HotWord{" +
                "valueSSB=" + valueSSB +
                ", view=" + view +
                ", indexXID=" + indexXId +
                ", showWordValue='" + showWordValue + '\'' +
                ", offsetXId=" + offsetXId +
                ", entryXId=" + entryXId +
                ", refId='" + refId + '\'' +
                '}';
    }
}
