/*
 * Wraps the server response whose "book" key holds the whole catalogue. All other behaviour is
 * inherited from CachedResp.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;
import com.bravano.vvportal.base.CachedResp;

public class BookInfoResp extends CachedResp {

    @SerializedName("book")
    private BookInfoBook bookInfoBook;

    public BookInfoResp(BookInfoBook bookInfoBook) {
        this.bookInfoBook = bookInfoBook;
    }

    public BookInfoBook getBookInfoBook() {
        return bookInfoBook;
    }

    public void setBookInfoBook(BookInfoBook bookInfoBook) {
        this.bookInfoBook = bookInfoBook;
    }
}
