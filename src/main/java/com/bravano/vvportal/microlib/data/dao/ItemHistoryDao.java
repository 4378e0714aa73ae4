/*
 * Records an opened item in micro_item_history with the current time, opening and closing the
 * database through DbManager around the write.
 */
package com.bravano.vvportal.microlib.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.microlib.bean.ItemBean;

/**
 * Items a user opened in a micro library book; opening one again moves it to the front.
 */
public class ItemHistoryDao {
    private static final ItemHistoryDao instance = new ItemHistoryDao();

    public static ItemHistoryDao getInstance() {
        return instance;
    }

    public void saveItem(ItemBean item, int bookId, String bookIdf, int userId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            // save_time is the current time in milliseconds, the column ItemHistoryListDao sorts
            // latest first; a null book identifier is stored as empty text to match its queries.
            db.execSQL(
                    "INSERT OR REPLACE INTO micro_item_history(book_id,book_idf,user_id,item_id,item_idf,item_name,save_time) VALUES(?,?,?,?,?,?,?)",
                    new Object[]{bookId, bookIdf == null ? "" : bookIdf, userId, item.id, item.idf, item.name, System.currentTimeMillis()});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
