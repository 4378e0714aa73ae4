package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;

/**
 * An exam page was left. pageIndex is the unit page and position the lesson slot in it that
 * opened the exam (-1 when not opened from a slot).
 */
public class ExamExitEvent {

    public CourseInfo book;
    public Chapter chapter;
    public int courseId;
    public int pageIndex;
    public int position;
    public int extraIndex;

    public ExamExitEvent(CourseInfo book, Chapter chapter, int pageIndex, int position, int extraIndex) {
        this.book = book;
        this.chapter = chapter;
        this.courseId = book != null ? book.id : -1;
        this.pageIndex = pageIndex;
        this.position = position;
        this.extraIndex = extraIndex;
    }
}
