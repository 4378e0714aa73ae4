package com.bravano.vvportal.microlib.bean;

/**
 * Reading counters of one book for one user, used against the book's read limits. Times are in
 * seconds; the day counters count within the day window that starts at the last read or preview.
 */
public class ReadRecordBean {

    public int firstReadTime;
    public int readCount;
    public int previewCount;
    public int dayReadCount;
    public int dayPreviewCount;
    public int lastReadTime;
    public int lastPreviewTime;
}
