package com.bravano.vvportal.microlib.data.dao;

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
