package com.bravano.vvportal.course.datasource.local;

/**
 * Links a lesson of a course to a card group (row of rel_course_lesson_group).
 */
public class RelCourseLessonGroup {
    public int _id;
    public int bookId;
    public int lessonId;
    public int groupId;
    public int libraryId;
}
