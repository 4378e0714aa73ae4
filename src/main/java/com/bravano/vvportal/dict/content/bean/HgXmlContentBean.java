/*
 * Pairs an entry id string with a block of XML text held as a raw String; nothing here parses or
 * validates that text. XId stays 0 until setXId.
 */
package com.bravano.vvportal.dict.content.bean;

/**
 * The XML content is stored unchanged, so any escaping or well-formedness is up to whoever builds
 * the string.
 */
public class HgXmlContentBean {
    private int XId;
    private String entryId;
    private String xmlContent;

    public HgXmlContentBean(String entryId, String xmlContent) {
        this.entryId = entryId;
        this.xmlContent = xmlContent;
    }

    public String getEntryId() {
        return entryId;
    }

    public int getXId() {
        return XId;
    }

    public String getXmlContent() {
        return xmlContent;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }

    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }
}
