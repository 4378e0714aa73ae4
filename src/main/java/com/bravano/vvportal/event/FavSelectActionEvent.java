/*
 * Bundles one of the action codes below with the course card it acts on; both fields stay public
 * and reassignable.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.classroom.data.entity.CourseCard;

/**
 * action: 1 open the cards, 2 exam, 3 quiz.
 */
public class FavSelectActionEvent {

    public int action;
    public CourseCard courseCard;

    public FavSelectActionEvent(int action, CourseCard courseCard) {
        this.action = action;
        this.courseCard = courseCard;
    }
}
