/*
 * Carries one CourseInfo, a course or single book, from the constructor to whoever reads it.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.CourseInfo;

public class CourseClickEvent {

    public CourseInfo book;

    public CourseClickEvent(CourseInfo book) {
        this.book = book;
    }
}
