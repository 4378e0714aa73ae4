package com.bravano.vvportal.download.event;

/**
 * State of a book download. type: 1 started, 2 stopped, 3 progress, 4 waiting.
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
