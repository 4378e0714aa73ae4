package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.classroom.model.ClassroomDetail;

public class ClassroomInfoGetEvent {

    public ClassroomDetail classroomInfo;

    public ClassroomInfoGetEvent(ClassroomDetail classroomInfo) {
        this.classroomInfo = classroomInfo;
    }
}
