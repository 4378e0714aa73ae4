package com.bravano.vvportal.dict.interpret.data;

import android.text.SpannableStringBuilder;

/**
 * One entry page of the dictionary: where its HTML lies in the page files (fileName, offset,
 * length) and, once rendered, the HTML itself. position is the 1-based page number, the same as
 * the page's offset id.
 */
public class DictContentData {
    private int position;
    private int dictIndexId;
    private String wordValue;
    private String refId;
    private String fileName;
    private int offset;
    private int length;

    private SpannableStringBuilder wordValueSSB;
    private String resourceFolder;
    private String content;

    public DictContentData(int position, int dictIndexId, String wordValue, String refId, String fileName, int offset, int length) {
        this.position = position;
        this.dictIndexId = dictIndexId;
        this.wordValue = wordValue;
        this.refId = refId;
        this.fileName = fileName;
        this.offset = offset;
        this.length = length;
    }

    public int getPosition() {
        return position;
    }

    public int getDictIndexId() {
        return dictIndexId;
    }

    public String getWordValue() {
        return wordValue;
    }

    public String getRefId() {
        return refId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public void setWordValueSSB(SpannableStringBuilder wordValueSSB) {
        this.wordValueSSB = wordValueSSB;
    }

    /**
     * The formatted word value, shown as the page title.
     */
    public SpannableStringBuilder getTitle() {
        return wordValueSSB;
    }

    public void setResourceFolder(String resourceFolder) {
        this.resourceFolder = resourceFolder;
    }

    /**
     * Base URL of the page, so its stylesheets, scripts and images load from the resource folder.
     */
    public String getBaseUrl() {
        return "file://" + resourceFolder + "/";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHtml() {
        return content;
    }
}
