/*
 * Pairs a course with its detail in one object, so a receiver gets both together.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.bean.BookDetail;

public class FavCardActivityEvent {

    public CourseInfo book;
    /**
     * This is the multimedia bean BookDetail, not the entity BookDetail that BookInfoEvent
     * carries.
     */
    public BookDetail bookDetail;

    public FavCardActivityEvent(CourseInfo book, BookDetail bookDetail) {
        this.book = book;
        this.bookDetail = bookDetail;
    }
}
