package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;

public class SpecialColumnClickEvent2 {

    public BookItem channel;
    public CourseInfo book;

    public SpecialColumnClickEvent2(BookItem channel, CourseInfo book) {
        this.channel = channel;
        this.book = book;
    }
}
