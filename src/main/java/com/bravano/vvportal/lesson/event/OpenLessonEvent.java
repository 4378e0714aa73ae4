package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;

/**
 * A lesson slot was tapped at (x, y) on screen.
 */
public class OpenLessonEvent {

    public int x;
    public int y;
    public Chapter chapter;
    public CourseInfo course;
    public int index;
    public String title;
    public int courseId;

    public OpenLessonEvent(int x, int y, Chapter chapter, CourseInfo course, int index, String title, int courseId) {
        this.x = x;
        this.y = y;
        this.chapter = chapter;
        this.course = course;
        this.index = index;
        this.title = title;
        this.courseId = courseId;
    }
}
