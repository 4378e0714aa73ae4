/*
 * Bundles the course, its book, content and media parameters, and the id of the starting lesson.
 * All fields are final and are set once by the single constructor. It stores each reference
 * exactly as given and does no null checks, so any field may be null if the caller passes null.
 */
package com.bravano.vvportal.multimedia.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.model.MediaParams;

/** Asks the host to start a media session for a course, opening at lessonId. */
public class CreateSessionEvent {
    public final CourseInfo course;
    public final Book book;
    public final CourseContent courseContent;
    public final MediaParams mediaParams;
    public final int lessonId;

    public CreateSessionEvent(CourseInfo course, Book book, CourseContent courseContent, MediaParams mediaParams, int lessonId) {
        this.course = course;
        this.book = book;
        this.courseContent = courseContent;
        this.mediaParams = mediaParams;
        this.lessonId = lessonId;
    }
}
