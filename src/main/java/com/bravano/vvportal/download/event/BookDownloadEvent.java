package com.bravano.vvportal.download.event;

/**
 * State of a book download. type: 1 started, 2 stopped (or failed), 3 progress, 4 done.
 */
public class BookDownloadEvent {

    public int type;
    public int bookId;
    public int progress;

    public BookDownloadEvent(int type, int bookId, int progress) {
        this.type = type;
        this.bookId = bookId;
        this.progress = progress;
    }
}
