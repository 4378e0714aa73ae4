package com.bravano.vvportal.download.event;

/**
 * A lesson finished downloading. The lesson is named either by its media id (byMedia true,
 * lessonNo -1) or by its lesson number (byMedia false, mediaId -1).
 */
public class DownloadProgressEvent {

    public int bookId;
    public int mediaId;
    public int lessonNo;
    public boolean byMedia;

    public DownloadProgressEvent(int bookId, int mediaId, int lessonNo, boolean byMedia) {
        this.bookId = bookId;
        this.mediaId = mediaId;
        this.lessonNo = lessonNo;
        this.byMedia = byMedia;
    }
}
