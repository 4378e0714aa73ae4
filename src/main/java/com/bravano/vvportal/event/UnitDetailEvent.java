package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.multimedia.course.CourseUnit;

/**
 * The detail fetched for opening one unit of the course menu.
 */
public class UnitDetailEvent {

    public CourseUnit unit;
    public BookDetail detail;

    public UnitDetailEvent(CourseUnit unit, BookDetail detail) {
        this.unit = unit;
        this.detail = detail;
    }
}
