package com.bravano.vvportal.database.model;

/** Row of rel_book_ad: links an ad to a book (bookId, bookCId). */
public class RelBookAD {
    public int bookADId;
    public int bookId;
    public int bookCId;
}
