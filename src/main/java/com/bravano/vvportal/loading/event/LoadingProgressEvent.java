package com.bravano.vvportal.loading.event;

/**
 * type 0 progress, 1 complete; progress is at most 100.
 */
public class LoadingProgressEvent {

    public int type;
    public int bookId;
    public int progress;

    public LoadingProgressEvent(int type, int bookId, int progress) {
        this.type = type;
        this.bookId = bookId;
        this.progress = progress;
    }
}
