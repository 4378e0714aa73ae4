package com.bravano.vvportal.course.ui.card;

/** Tells the card pages whether their web views should hold touch events while a button is used. */
public class CourseCardButtonEvent {
    private final boolean interceptTouch;

    public CourseCardButtonEvent(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public boolean shouldInterceptTouch() {
        return interceptTouch;
    }
}
