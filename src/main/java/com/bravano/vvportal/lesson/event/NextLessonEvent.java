package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.multimedia.model.Chapter;

/**
 * Move on from chapter; index is the child index in the lesson group it was opened from.
 */
public class NextLessonEvent {

    private final Chapter chapter;
    private final int index;

    public NextLessonEvent(Chapter chapter, int index) {
        this.chapter = chapter;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
