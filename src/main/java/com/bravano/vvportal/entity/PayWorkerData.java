package com.bravano.vvportal.entity;

import java.io.Serializable;

/** Parsed answer for an item's detail: status 1 is success, message the server's text. */
public class PayWorkerData implements Serializable {
    public int status;
    public String message;
    public Book item;
    public Book book;
    public int collectState;
}
