package com.bravano.vvportal.entity;

import java.io.Serializable;
import java.util.List;

/** Parsed answer for an item's detail: status 1 is success, message the server's text. */
public class PayWorkerData implements Serializable {
    public int status;
    public String message;
    public Book item;
    public Book book;
    /** The books of a series. */
    public List<Book> books;
    public int collectState;
}
