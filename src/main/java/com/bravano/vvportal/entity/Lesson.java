package com.bravano.vvportal.entity;

/** An entry of a link lesson menu: a lesson, a course (courseId, lessonId) or a category, by type. */
public class Lesson {
    public int id;
    public String identifier;
    public String title;
    public int type;
    public int courseId;
    public int lessonId;
    public int companyId;
    public String companyIdentifier;
}
