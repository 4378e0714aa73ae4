package com.bravano.vvportal.database.model;

/** Row of book_ad_rule, keyed by (bookId, bookCId): whether the book's ads may be skipped. */
public class BookADRule {
    public int skipStatus;
    public int bookId;
    public int bookCId;
}
