package com.bravano.vvportal.database.dao.course;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.exception.DatabaseException;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Books, channel sections and columns of the user database, with each course's download status
 * taken from the content database.
 */
public class CourseCardDbHelper {
    private static final CourseCardDbHelper instance = new CourseCardDbHelper();

    private final Gson gson = new Gson();

    public static CourseCardDbHelper getInstance() {
        return instance;
    }

    /**
     * null when the book is not stored; with the current user's reading record of the whole book.
     */
    public CourseInfo queryBook(DbSession session, DatabaseConnection conn, int bookId) {
        CourseInfo course = gson.fromJson(string(session, "SELECT book_json FROM book WHERE book_id=?", String.valueOf(bookId)), CourseInfo.class);
        if (course != null) {
            course.downloadStatus = CourseInfoDao.getInstance().getDownloadStatus(conn, course.id);
            course.playRecord = ProgressRecordStore.getPlayRecord(course.bookId, -1);
        }
        return course;
    }

    /**
     * -1 when the book is not stored.
     */
    public int getBookType(DbSession session, int bookId) {
        String type = string(session, "SELECT book_type FROM book WHERE book_id=?", String.valueOf(bookId));
        return type == null ? -1 : Integer.parseInt(type);
    }

    public List<BookItem> findBookItems(DbSession session, DatabaseConnection conn, int sourceFlag) {
        return queryBookItems(session, conn, 0, sourceFlag, -1, false);
    }

    /**
     * The sections of a source in order, at most rowLimit (0 for all), of one channel or of all
     * (-1).
     */
    public ArrayList<BookItem> queryBookItems(DbSession session, DatabaseConnection conn, int rowLimit, int sourceFlag, int channelId, boolean downloadedOnly) {
        ArrayList<BookItem> items = new ArrayList<>();
        try (Cursor cursor = session.getDatabase().rawQuery("SELECT item_json FROM book_item WHERE source_flag=? ORDER BY item_order",
                new String[]{String.valueOf(sourceFlag)})) {
            while (cursor.moveToNext() && (rowLimit <= 0 || items.size() < rowLimit)) {
                BookItem item = gson.fromJson(cursor.getString(0), BookItem.class);
                if (channelId != -1 && item.channelId != channelId) {
                    continue;
                }
                for (Book book : item.books) {
                    applyDownloadState(conn, book.items, downloadedOnly);
                    book.downloadStatus = CourseInfoDao.getInstance().getDownloadStatus(conn, book.id);
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Stores the sections of a source after the stored ones (all of them replaced with replace),
     * and the courses of their books, so queryBookItems and queryBook find them.
     */
    public void saveBookItems(DbSession session, int sourceFlag, boolean replace, List<BookItem> items) {
        SQLiteDatabase db = session.getDatabase();
        if (replace) {
            db.execSQL("DELETE FROM book_item WHERE source_flag=?", new Object[]{sourceFlag});
        }
        String last = string(session, "SELECT MAX(item_order) FROM book_item WHERE source_flag=?", String.valueOf(sourceFlag));
        int order = last == null ? 0 : Integer.parseInt(last) + 1;
        for (BookItem item : items) {
            db.execSQL("INSERT OR REPLACE INTO book_item(item_id,source_flag,item_order,item_json) VALUES(?,?,?,?)",
                    new Object[]{item.id, sourceFlag, order++, gson.toJson(item)});
            for (Book book : item.books) {
                for (CourseInfo course : book.items) {
                    saveBook(session, course);
                }
            }
        }
    }

    /**
     * Stores a book or course under its id, replacing the stored one.
     */
    public void saveBook(DbSession session, BookSnapshot book) {
        session.getDatabase().execSQL("INSERT OR REPLACE INTO book(book_id,book_type,book_json) VALUES(?,?,?)",
                new Object[]{book.id, book.bookType, gson.toJson(book)});
    }

    /**
     * replace drops what was stored for the column; otherwise the new items follow the stored
     * ones (the next page of the column).
     */
    public void saveColumn(DbSession session, Book column, boolean replace) {
        if (!replace) {
            Book stored = gson.fromJson(string(session, "SELECT column_json FROM web_column WHERE column_id=?", String.valueOf(column.id)), Book.class);
            if (stored != null) {
                stored.items.addAll(column.items);
                column = stored;
            }
        }
        session.getDatabase().execSQL("INSERT OR REPLACE INTO web_column(column_id,column_json) VALUES(?,?)",
                new Object[]{column.id, gson.toJson(column)});
    }

    /**
     * The stored column or null. keyword (when not null) keeps the items whose name holds it,
     * newestFirst reverses the stored order, limit (0 for all) caps the items.
     */
    public Book queryColumn(DbSession session, DatabaseConnection conn, int columnId, boolean downloadedOnly, boolean withDownloadState,
                            String keyword, boolean newestFirst, int limit) throws DatabaseException {
        try {
            Book column = gson.fromJson(string(session, "SELECT column_json FROM web_column WHERE column_id=?", String.valueOf(columnId)), Book.class);
            if (column == null) {
                return null;
            }
            if (downloadedOnly || withDownloadState) {
                applyDownloadState(conn, column.items, downloadedOnly);
            }
            for (Iterator<CourseInfo> it = column.items.iterator(); keyword != null && it.hasNext(); ) {
                String name = it.next().name;
                if (name == null || !name.contains(keyword)) {
                    it.remove();
                }
            }
            if (newestFirst) {
                Collections.reverse(column.items);
            }
            if (limit > 0 && column.items.size() > limit) {
                column.items = new ArrayList<>(column.items.subList(0, limit));
            }
            return column;
        } catch (SQLiteException e) {
            throw new DatabaseException(e);
        }
    }

    private static void applyDownloadState(DatabaseConnection conn, List<CourseInfo> courses, boolean downloadedOnly) {
        for (Iterator<CourseInfo> it = courses.iterator(); it.hasNext(); ) {
            CourseInfo course = it.next();
            course.downloadStatus = CourseInfoDao.getInstance().getDownloadStatus(conn, course.id);
            if (downloadedOnly && course.downloadStatus != 3) {
                it.remove();
            }
        }
    }

    private static String string(DbSession session, String sql, String... args) {
        SQLiteDatabase db = session.getDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
