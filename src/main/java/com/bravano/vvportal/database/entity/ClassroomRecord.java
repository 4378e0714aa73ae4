package com.bravano.vvportal.database.entity;

import java.io.Serializable;

/** The classroom a user studies a book in; classroomId -1 means none. */
public class ClassroomRecord implements Serializable {
    public int userId;
    public int bookId;
    public int classroomId = -1;
}
