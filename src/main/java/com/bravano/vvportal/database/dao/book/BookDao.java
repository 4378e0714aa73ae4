package com.bravano.vvportal.database.dao.book;

import android.database.sqlite.SQLiteException;

import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.exception.DatabaseException;

public class BookDao {
    private static final BookDao instance = new BookDao();

    public static BookDao getInstance() {
        return instance;
    }

    /**
     * The stored book with its download status, or null.
     */
    public CourseInfo findBook(DbSession session, DatabaseConnection conn, int bookId) throws DatabaseException {
        try {
            return CourseCardDbHelper.getInstance().queryBook(session, conn, bookId);
        } catch (SQLiteException e) {
            throw new DatabaseException(e);
        }
    }
}
