package com.bravano.vvportal.course.datasource.local;

/**
 * The card position of a user in a lesson (row of course_card_record).
 */
public class CourseCardRecord {
    public int courseId;
    public int userId;
    public int lessonId;
    public int cardIndex;
    public int cardSize;
}
