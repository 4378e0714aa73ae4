/*
 * Looks up and stores CourseAPITime rows keyed by book, user and apiId.
 */
package com.bravano.vvportal.course.datasource.local;

public interface CourseApiTimeDao {
    CourseAPITime queryRecord(int bookId, int userId, int apiId);

    void insert(CourseAPITime record);
}
