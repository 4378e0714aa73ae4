/*
 * Records where a block of data lives: an int offset and an int size within the named file, plus
 * an XId left at 0 by the constructor.
 */
package com.bravano.vvportal.dict.content.bean;

public class OffsetBean {
    private int XId;
    /**
     * As an int, each offset and size tops out at Integer.MAX_VALUE, and negative values are
     * accepted because nothing is checked.
     */
    private int dataOffset;
    private int dataSize;
    private String fileName;

    public OffsetBean(int dataOffset, int dataSize, String fileName) {
        this.dataOffset = dataOffset;
        this.dataSize = dataSize;
        this.fileName = fileName;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public String getFileName() {
        return fileName;
    }

    public int getXId() {
        return XId;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }
}
