package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;

public class CardOpenEvent {

    public int unitIndex;
    public int pageIndex;
    public CourseInfo course;
    public Chapter chapter;
    public int mode;
    public String tag;
    public int exerciseIndex;

    public CardOpenEvent(int unitIndex, int pageIndex, CourseInfo course, Chapter chapter, int mode, String tag, int exerciseIndex) {
        this.unitIndex = unitIndex;
        this.pageIndex = pageIndex;
        this.course = course;
        this.chapter = chapter;
        this.mode = mode;
        this.tag = tag;
        this.exerciseIndex = exerciseIndex;
    }
}
