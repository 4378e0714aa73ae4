package com.bravano.vvportal.event;

import com.bravano.vvportal.lesson.event.AddCourseContentEvent;

/**
 * The course open request, with the chosen classroom id set (-1 when none was chosen).
 */
public class ClassroomChooseEvent {

    public AddCourseContentEvent courseEvent;

    public ClassroomChooseEvent(AddCourseContentEvent courseEvent) {
        this.courseEvent = courseEvent;
    }
}
