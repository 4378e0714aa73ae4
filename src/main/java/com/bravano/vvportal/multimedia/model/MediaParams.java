package com.bravano.vvportal.multimedia.model;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.record.PlayRecord;

/** What the media player needs to open a course: the course, its content and where to resume. */
public class MediaParams {
    public CourseInfo course;
    public CourseContent courseContent;
    public int bookId;
    public int bookType;
    public int lessonId;
    public boolean noRecord;
    public PlayRecord playbackRecord;
    public int resumeIndex;

    public static void init(CourseInfo course, CourseContent courseContent, MediaParams params) {
        params.course = course;
        params.courseContent = courseContent;
        params.bookId = course.bookId;
        params.bookType = course.bookType;
    }
}
