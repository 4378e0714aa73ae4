/*
 * Loads a stored book from the book table as JSON and turns it into a Book with Gson. Its download
 * status is then filled in through CourseInfoDao on a separate connection. One shared instance
 * serves all callers.
 */
package com.bravano.vvportal.database.dao.book;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.exception.DatabaseException;
import com.google.gson.Gson;

public class BookDao {
    private static final BookDao instance = new BookDao();

    public static BookDao getInstance() {
        return instance;
    }

    /**
     * The stored book with its download status, or null.
     */
    public Book findBook(DbSession session, DatabaseConnection conn, int bookId) throws DatabaseException {
        try (Cursor cursor = session.getDatabase().rawQuery("SELECT book_json FROM book WHERE book_id=?", new String[]{String.valueOf(bookId)})) {
            // No row for the id gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Book book = new Gson().fromJson(cursor.getString(0), Book.class);
            // Overwrites any status the JSON held with the one CourseInfoDao reports for book.id.
            book.downloadStatus = CourseInfoDao.getInstance().getDownloadStatus(conn, book.id);
            return book;
        } catch (SQLiteException e) {
            // Only SQLiteException is wrapped; a JSON parse error from Gson propagates unchanged.
            throw new DatabaseException(e);
        }
    }
}
