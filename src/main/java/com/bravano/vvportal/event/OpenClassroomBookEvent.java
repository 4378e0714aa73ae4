/*
 * Pairs a book with a classroom; both are public fields set by the constructor.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.ClassroomInfo;

public class OpenClassroomBookEvent {

    public Book bookInfo;
    /**
     * Typed as ClassroomInfo, so a PeriodSetWrapper can be passed here too.
     */
    public ClassroomInfo classroom;

    public OpenClassroomBookEvent(Book bookInfo, ClassroomInfo classroom) {
        this.bookInfo = bookInfo;
        this.classroom = classroom;
    }
}
