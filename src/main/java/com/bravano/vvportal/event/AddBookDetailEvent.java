/*
 * Carries a single Book reference, set by the constructor and read straight from the public field.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;

public class AddBookDetailEvent {

    public Book book;

    public AddBookDetailEvent(Book book) {
        this.book = book;
    }
}
