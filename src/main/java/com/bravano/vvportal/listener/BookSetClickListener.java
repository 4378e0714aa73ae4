/*
 * Three click callbacks with empty default bodies, so an implementer overrides only the ones it
 * handles, and the rest do nothing when called.
 */
package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;

public interface BookSetClickListener {
    default void onBookClick(BookItem bookSetItem, Book book, boolean showAll, int pos) {
    }

    default void onCourseClick(CourseInfo course) {
    }

    default void onSnapshotClick(BookSnapshot bookSnapshot, String strFrom) {
    }
}
