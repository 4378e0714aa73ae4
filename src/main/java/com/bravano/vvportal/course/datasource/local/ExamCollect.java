package com.bravano.vvportal.course.datasource.local;

/**
 * The exam collection of a user in a book (row of exam_collect).
 */
public class ExamCollect {
    public int bookId;
    public int userId;
    public int card;
    public int test;
    public int wrongTest;
    public String testUrl;
    public String errUrl;
}
