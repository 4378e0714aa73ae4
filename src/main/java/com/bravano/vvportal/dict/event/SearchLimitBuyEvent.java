package com.bravano.vvportal.dict.event;

import com.bravano.vvportal.entity.BookDetail;

/**
 * End of an authorization refresh; book is the refreshed detail, or null when none was loaded.
 */
public class SearchLimitBuyEvent {

    private final BookDetail book;

    public SearchLimitBuyEvent(BookDetail book) {
        this.book = book;
    }

    public BookDetail getBook() {
        return book;
    }
}
