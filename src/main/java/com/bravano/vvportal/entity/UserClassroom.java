package com.bravano.vvportal.entity;

/** A classroom the user has joined. */
public class UserClassroom {
    public int userId;
    public int classroomId;
}
