package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.Book;

/** Host of the detail pages: a book tapped in a related, series or search list opens here. */
public interface DetailPresenter {
    void onBookClick(Book book);
}
