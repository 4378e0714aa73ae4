package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.bean.BookDetail;

public class FavCardActivityEvent {

    public Book book;
    public BookDetail bookDetail;

    public FavCardActivityEvent(Book book, BookDetail bookDetail) {
        this.book = book;
        this.bookDetail = bookDetail;
    }
}
