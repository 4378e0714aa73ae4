package com.bravano.vvportal.lesson.event;

public class ClassroomJoinSuccessEvent {

    public boolean success;

    public ClassroomJoinSuccessEvent(boolean success) {
        this.success = success;
    }
}
