package com.bravano.vvportal.entity;

/** A book (bookId, companyId) included in a classroom's period set. */
public class PeriodSetLesson {
    public int periodSetId;
    public int bookId;
    public int companyId;
}
