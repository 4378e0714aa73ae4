package com.bravano.vvportal.course.datasource.local;

import com.bravano.vvportal.classroom.data.entity.CourseCard;

/**
 * The course card of a book for a user is kept in its exam_collect row: the exam and quiz links in
 * testUrl and errUrl, whether each is offered in test and wrongTest, and the way the user entered
 * last time (the op marked in the choice dialog) in card.
 */
public interface ExamCollectDao {
    /** The way chosen last time; 0 when none is stored. */
    int getOp(int bookId, int userId);

    CourseCard find(int bookId, int userId);

    /** Stores the card's links and keeps the stored op. */
    void insert(CourseCard card);
}
