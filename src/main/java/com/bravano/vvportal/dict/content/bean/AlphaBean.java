/*
 * Holds one letter-keyed record: an alpha string plus three offset/size int pairs for the index,
 * example and phrase data, and a separate XId. The constructor fills every field except XId, which
 * stays 0 until setXId is called. Each value is stored exactly as passed, so nothing here keeps an
 * offset or size non-negative or checks that the pairs agree with each other.
 */
package com.bravano.vvportal.dict.content.bean;

public class AlphaBean {
    /**
     * Left at Java's default of 0 by the constructor, so a freshly built bean reports XId 0 until
     * setXId assigns a real key.
     */
    private int XId;
    private String alpha;
    private int indexOffset;
    private int indexSize;
    private int exampleOffset;
    private int exampleSize;
    private int phraseOffset;
    private int phraseSize;

    /**
     * Arguments come in pairs for index, example and phrase, each as offset then size; swapping
     * the two ints of a pair compiles silently because all six are plain int.
     */
    public AlphaBean(String alpha, int indexOffset, int indexSize, int exampleOffset, int exampleSize, int phraseOffset, int phraseSize) {
        this.alpha = alpha;
        this.indexOffset = indexOffset;
        this.indexSize = indexSize;
        this.exampleOffset = exampleOffset;
        this.exampleSize = exampleSize;
        this.phraseOffset = phraseOffset;
        this.phraseSize = phraseSize;
    }

    public String getAlpha() {
        return alpha;
    }

    public int getExampleOffset() {
        return exampleOffset;
    }

    public int getExampleSize() {
        return exampleSize;
    }

    public int getIndexOffset() {
        return indexOffset;
    }

    public int getIndexSize() {
        return indexSize;
    }

    public int getPhraseOffset() {
        return phraseOffset;
    }

    public int getPhraseSize() {
        return phraseSize;
    }

    public int getXId() {
        return XId;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public void setExampleOffset(int exampleOffset) {
        this.exampleOffset = exampleOffset;
    }

    public void setExampleSize(int exampleSize) {
        this.exampleSize = exampleSize;
    }

    public void setIndexOffset(int indexOffset) {
        this.indexOffset = indexOffset;
    }

    public void setIndexSize(int indexSize) {
        this.indexSize = indexSize;
    }

    public void setPhraseOffset(int phraseOffset) {
        this.phraseOffset = phraseOffset;
    }

    public void setPhraseSize(int phraseSize) {
        this.phraseSize = phraseSize;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }

    /**
     * Produces a debug string that includes XId and wraps alpha in single quotes; for example
     * alpha "b" with all ints 0 gives AlphaBean{XId=0, alpha='b', indexOffset=0, ...}, and a null
     * alpha prints as 'null' rather than failing.
     */
    @Override
    public String toString() {
        return "AlphaBean{" +
                "XId=" + XId +
                ", alpha='" + alpha + '\'' +
                ", indexOffset=" + indexOffset +
                ", indexSize=" + indexSize +
                ", exampleOffset=" + exampleOffset +
                ", exampleSize=" + exampleSize +
                ", phraseOffset=" + phraseOffset +
                ", phraseSize=" + phraseSize +
                '}';
    }
}
