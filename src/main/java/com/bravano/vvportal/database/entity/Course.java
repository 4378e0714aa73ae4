package com.bravano.vvportal.database.entity;

/** A course row of the content database. */
public class Course {
    public int id;
    public int bookId;
    public int chargeType;
}
