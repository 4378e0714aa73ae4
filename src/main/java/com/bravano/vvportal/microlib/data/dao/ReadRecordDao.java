/*
 * Loads and stores a user's read and preview counters for one book in micro_read_record.
 * queryRecord must run first for a book and user, because it creates the row that saveRecord's
 * UPDATE statements change; an UPDATE with no row writes nothing. Each call opens the database
 * through DbManager and closes it in finally.
 */
package com.bravano.vvportal.microlib.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.microlib.bean.ReadRecordBean;

/**
 * A user's read and preview counters per micro library book, checked against the book's limits.
 */
public class ReadRecordDao {
    private static final ReadRecordDao instance = new ReadRecordDao();

    public static ReadRecordDao getInstance() {
        return instance;
    }

    /**
     * The stored counters; the first query of a book starts its record now (seconds), with every
     * count at 0.
     */
    public ReadRecordBean queryRecord(int bookId, String bookIdf, int userId) {
        // A null identifier becomes empty text so it matches rows saved the same way.
        String idf = bookIdf == null ? "" : bookIdf;
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try (Cursor cursor = db.rawQuery("SELECT first_read_time,read_count,preview_count,day_read_count,day_preview_count,"
                        + "last_read_time,last_preview_time FROM micro_read_record WHERE book_id=? AND book_idf=? AND user_id=?",
                new String[]{String.valueOf(bookId), idf, String.valueOf(userId)})) {
            ReadRecordBean record = new ReadRecordBean();
            // At most one row is read; an existing record's stored values fill every field.
            if (cursor.moveToFirst()) {
                record.firstReadTime = cursor.getInt(0);
                record.readCount = cursor.getInt(1);
                record.previewCount = cursor.getInt(2);
                record.dayReadCount = cursor.getInt(3);
                record.dayPreviewCount = cursor.getInt(4);
                record.lastReadTime = cursor.getInt(5);
                record.lastPreviewTime = cursor.getInt(6);
            } else {
                // Milliseconds divided by 1000 and truncated to int, the unit of the time fields.
                record.firstReadTime = (int) (System.currentTimeMillis() / 1000);
                // Only the key and first_read_time are written; the returned bean's counters and
                // last times stay at Java's default 0.
                db.execSQL("INSERT INTO micro_read_record(book_id,book_idf,user_id,first_read_time) VALUES(?,?,?,?)",
                        new Object[]{bookId, idf, userId, record.firstReadTime});
            }
            return record;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Stores the counters of the kind just used (preview or read) for the current user.
     */
    public void saveRecord(int bookId, String bookIdf, ReadRecordBean record, boolean preview) {
        String idf = bookIdf == null ? "" : bookIdf;
        // The user comes from the application here, not from a parameter; it must be the user
        // queryRecord was called with, or the UPDATE matches another row or none.
        int userId = BaseApplication.instance.getCurrentUser().id;
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            // Only one kind's counters are written, so changes the caller made to the other kind
            // in the bean are not stored.
            if (preview) {
                db.execSQL("UPDATE micro_read_record SET preview_count=?,day_preview_count=?,last_preview_time=? WHERE book_id=? AND book_idf=? AND user_id=?",
                        new Object[]{record.previewCount, record.dayPreviewCount, record.lastPreviewTime, bookId, idf, userId});
            } else {
                db.execSQL("UPDATE micro_read_record SET read_count=?,day_read_count=?,last_read_time=? WHERE book_id=? AND book_idf=? AND user_id=?",
                        new Object[]{record.readCount, record.dayReadCount, record.lastReadTime, bookId, idf, userId});
            }
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
