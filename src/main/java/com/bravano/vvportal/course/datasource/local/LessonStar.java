package com.bravano.vvportal.course.datasource.local;

/**
 * The stars a user earned in the exam of a lesson (row of lesson_star).
 */
public class LessonStar {
    public int bookId;
    public int userId;
    public int examId;
    public int libId;
    public int lessonId;
    public int starCount;

    public LessonStar(int bookId, int userId, int examId, int libId, int lessonId, int starCount) {
        this.bookId = bookId;
        this.userId = userId;
        this.examId = examId;
        this.libId = libId;
        this.lessonId = lessonId;
        this.starCount = starCount;
    }
}
