package com.bravano.vvportal.entity;

import com.bravano.vvportal.multimedia.bean.BookDetail;

/** A book fetched from the server together with its stored detail. */
public class RemoteBookInfo {
    public Book book;
    public BookDetail bookDetail;
}
