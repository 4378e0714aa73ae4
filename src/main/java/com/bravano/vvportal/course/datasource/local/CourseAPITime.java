package com.bravano.vvportal.course.datasource.local;

/**
 * When a course request (apiId) was last answered for a user and book, in milliseconds (row of
 * course_api_time).
 */
public class CourseAPITime {
    public int apiId;
    public long updateTime;
    public int userId;
    public int bookId;

    public CourseAPITime(int apiId, long updateTime, int userId, int bookId) {
        this.apiId = apiId;
        this.updateTime = updateTime;
        this.userId = userId;
        this.bookId = bookId;
    }
}
