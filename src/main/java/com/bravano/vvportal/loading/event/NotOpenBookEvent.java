package com.bravano.vvportal.loading.event;

/**
 * The loading page should close without opening; bookId -1 closes it for any book.
 */
public class NotOpenBookEvent {

    public int bookId;
    public boolean reopen;

    public NotOpenBookEvent(int bookId, boolean reopen) {
        this.bookId = bookId;
        this.reopen = reopen;
    }
}
