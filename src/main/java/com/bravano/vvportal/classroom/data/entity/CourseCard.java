package com.bravano.vvportal.classroom.data.entity;

import java.io.Serializable;

/** The course card of a book for a user: the links of the exam and quiz it opens. */
public class CourseCard implements Serializable {
    public int bookId;
    public int userId;
    public String examId;
    public String quizId;
}
