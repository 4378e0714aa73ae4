/*
 * Bundles a BookEvent, a CourseInfo and a Chapter into one holder with public fields. The
 * constructor stores each reference as given and checks none of them.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;

public class ServiceLoadedEvent {

    public BookEvent entity;
    public CourseInfo courseInfo;
    public Chapter chapter;

    public ServiceLoadedEvent(BookEvent entity, CourseInfo courseInfo, Chapter chapter) {
        this.entity = entity;
        this.courseInfo = courseInfo;
        this.chapter = chapter;
    }
}
