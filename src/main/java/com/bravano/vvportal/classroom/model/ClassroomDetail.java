package com.bravano.vvportal.classroom.model;

/** A classroom as the registration page shows it. status 1 is a valid classroom; joined 1 means the user is in it. */
public class ClassroomDetail {
    public int id;
    public String className;
    public String teacherName;
    public int memberCount;
    public int status;
    public int joined;

    public boolean isInvalid() {
        return status != 1;
    }

    public boolean isJoined() {
        return joined == 1;
    }
}
