/*
 * Four abstract callbacks, each receiving a Book; an implementer must define all four.
 */
package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.Book;

public interface OnBookClickListener {
    void onBookClick(Book book);

    void onBookItemClick(Book book);

    void onBookCoverClick(Book book);

    void onBookDetailClick(Book book);
}
