package com.bravano.vvportal.microlib.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbManager;

/**
 * When a page of a micro library book was last fetched from the server.
 */
public class RefreshRecordDao {
    private static final RefreshRecordDao instance = new RefreshRecordDao();

    public static RefreshRecordDao getInstance() {
        return instance;
    }

    /**
     * Records when this page was fetched (milliseconds), replacing an older record.
     */
    public void save(int rowLimit, int sourceFlag, int bookId, String bookIdf, int pageIndex, long time) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            db.execSQL(
                    "DELETE FROM micro_refresh_record WHERE page_index=? AND row_limit=? AND source_flag=? AND book_id=? AND book_idf=?",
                    new Object[]{pageIndex, rowLimit, sourceFlag, bookId, bookIdf == null ? "" : bookIdf});
            db.execSQL(
                    "INSERT INTO micro_refresh_record(page_index,row_limit,source_flag,book_id,book_idf,refresh_time) VALUES(?,?,?,?,?,?)",
                    new Object[]{pageIndex, rowLimit, sourceFlag, bookId, bookIdf == null ? "" : bookIdf, time});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * When this page was last fetched, or 0 when it never was (or its record was reset).
     */
    public long getRefreshTime(int rowLimit, int sourceFlag, int bookId, String bookIdf, int pageIndex) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try (Cursor cursor = db.rawQuery(
                "SELECT refresh_time FROM micro_refresh_record WHERE page_index=? AND row_limit=? AND source_flag=? AND book_id=? AND book_idf=?",
                new String[]{String.valueOf(pageIndex), String.valueOf(rowLimit), String.valueOf(sourceFlag), String.valueOf(bookId),
                        bookIdf == null ? "" : bookIdf})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Forgets the fetch of this page, so the next check asks the server again.
     */
    public void reset(int rowLimit, int sourceFlag, int bookId, String bookIdf, int pageIndex) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            db.execSQL(
                    "DELETE FROM micro_refresh_record WHERE page_index=? AND row_limit=? AND source_flag=? AND book_id=? AND book_idf=?",
                    new Object[]{pageIndex, rowLimit, sourceFlag, bookId, bookIdf == null ? "" : bookIdf});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
