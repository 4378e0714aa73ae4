package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.PeriodSetWrapper;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.multimedia.course.CourseUnit;

import java.util.List;

/**
 * Request to open a course's content, from a unit and lesson (-1 for the course start). The
 * classroom is resolved on the way: classroomId stays -1 until one is known, and classroomList
 * holds the candidates when the user has to choose.
 */
public class AddCourseContentEvent {

    public Book book;
    public BookDetail bookDetail;
    public CourseUnit unit;
    public int position;
    public int unitIndex;
    public int lessonIndex;
    public boolean fromClassroom;
    public int classroomId = -1;
    public List<PeriodSetWrapper> classroomList;

    public AddCourseContentEvent(Book book, BookDetail bookDetail, CourseUnit unit, int position, int unitIndex, int lessonIndex) {
        this.book = book;
        this.bookDetail = bookDetail;
        this.unit = unit;
        this.position = position;
        this.unitIndex = unitIndex;
        this.lessonIndex = lessonIndex;
    }

    public AddCourseContentEvent(Book book, BookDetail bookDetail, CourseUnit unit, int position, int unitIndex, int lessonIndex, boolean fromClassroom, int classroomId) {
        this(book, bookDetail, unit, position, unitIndex, lessonIndex);
        this.fromClassroom = fromClassroom;
        this.classroomId = classroomId;
    }
}
