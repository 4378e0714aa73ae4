package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.multimedia.model.CourseContent;

public class ExamPlayEvent {

    public CourseInfo book;
    public CourseContent course;
    public CourseUnit unit;
    public int position;
    public int unitIndex;
    public int lessonIndex;

    public ExamPlayEvent(CourseInfo book, CourseContent course, CourseUnit unit, int position, int unitIndex, int lessonIndex) {
        this.book = book;
        this.course = course;
        this.unit = unit;
        this.position = position;
        this.unitIndex = unitIndex;
        this.lessonIndex = lessonIndex;
    }
}
