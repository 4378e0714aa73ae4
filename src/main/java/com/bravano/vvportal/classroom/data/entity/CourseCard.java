package com.bravano.vvportal.classroom.data.entity;

import java.io.Serializable;

/** The course card of a book for a user: the exam and quiz it opens. */
public class CourseCard implements Serializable {
    public int bookId;
    public int userId;
    public int examId;
    public int quizId;
}
