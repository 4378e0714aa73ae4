/*
 * Reads and saves the stars a user holds in the lessons of a book.
 */
package com.bravano.vvportal.course.datasource.local;

import java.util.List;

public interface LessonStarDao {
    List<LessonStar> queryItems(int bookId, int userId);

    void insert(LessonStar star);
}
