/*
 * Carries one tapped lesson to its subscribers; the reference is set once at construction and
 * never replaced.
 */
package com.bravano.vvportal.training.event;

import com.bravano.vvportal.training.datasource.BookInfoLesson;

public class LessonClickEvent {

    private final BookInfoLesson lesson;

    public LessonClickEvent(BookInfoLesson lesson) {
        this.lesson = lesson;
    }

    public BookInfoLesson getLesson() {
        return lesson;
    }
}
