/*
 * Adds or removes a user's mark on an item in micro_item_mark and sets the item's markState to
 * match, which the item rows read to show their mark flag.
 */
package com.bravano.vvportal.microlib.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.microlib.bean.ItemBean;

/**
 * A user's marks on micro library items; the item's markState follows what is stored.
 */
public class ItemMarkDao {
    private static final ItemMarkDao instance = new ItemMarkDao();

    public static ItemMarkDao getInstance() {
        return instance;
    }

    /**
     * A null bookIdf is stored as empty text, the same key ItemHistoryListDao joins on.
     */
    public void mark(ItemBean item, int bookId, String bookIdf, int userId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            db.execSQL(
                    "INSERT OR REPLACE INTO micro_item_mark(book_id,book_idf,user_id,item_id,item_idf) VALUES(?,?,?,?,?)",
                    new Object[]{bookId, bookIdf == null ? "" : bookIdf, userId, item.id, item.idf});
            // Set only after the insert succeeds; if execSQL throws, markState keeps its old
            // value.
            item.markState = 1;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    public void unmark(ItemBean item, int bookId, String bookIdf, int userId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            db.execSQL(
                    "DELETE FROM micro_item_mark WHERE book_id=? AND book_idf=? AND user_id=? AND item_id=?",
                    new Object[]{bookId, bookIdf == null ? "" : bookIdf, userId, item.id});
            // Removing a mark that does not exist deletes nothing, and markState still becomes 0.
            item.markState = 0;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
