package com.bravano.vvportal.course.datasource.local;

/**
 * The lesson position of a user in a course (row of course_lesson_record).
 */
public class CourseLessonRecord {
    public int courseId;
    public int userId;
    public int unitIndex;
    public int pageIndex;
    public int lessonId;
}
