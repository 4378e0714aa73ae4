/*
 * Pairs a BookItem, held as channel, with a CourseInfo, held as book. Both fields are public,
 * mutable and unchecked.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;

public class SpecialColumnCourseClickEvent {

    public BookItem channel;
    public CourseInfo book;

    public SpecialColumnCourseClickEvent(BookItem channel, CourseInfo book) {
        this.channel = channel;
        this.book = book;
    }
}
