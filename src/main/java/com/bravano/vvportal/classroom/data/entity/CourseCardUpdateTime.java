package com.bravano.vvportal.classroom.data.entity;

/** When data of a kind was last fetched for a user's book; time in milliseconds. */
public class CourseCardUpdateTime {
    public int kind;
    public long time;
    public int userId;
    public int bookId;

    public CourseCardUpdateTime(int kind, long time, int userId, int bookId) {
        this.kind = kind;
        this.time = time;
        this.userId = userId;
        this.bookId = bookId;
    }
}
