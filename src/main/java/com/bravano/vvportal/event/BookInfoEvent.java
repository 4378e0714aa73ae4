package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.BookDetail;

/**
 * A book detail was fetched from the server.
 */
public class BookInfoEvent {

    public BookDetail bookInfo;

    public BookInfoEvent(BookDetail bookInfo) {
        this.bookInfo = bookInfo;
    }
}
