package com.bravano.vvportal.course.datasource.local;

/**
 * A card a user collected (row of course_card_collect).
 */
public class CourseCardCollect {
    public int bookId;
    public int libraryId;
    public int groupId;
    public int itemId;
    public int collectId;
    public int userId;
    public long time;
}
