/*
 * Reads a user's opened items of one book from micro_item_history, newest first, and joins
 * micro_item_mark to fill each item's markState; the database is opened and closed around the
 * query through DbManager.
 */
package com.bravano.vvportal.microlib.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.microlib.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class ItemHistoryListDao {
    private static final ItemHistoryListDao instance = new ItemHistoryListDao();

    public static ItemHistoryListDao getInstance() {
        return instance;
    }

    /**
     * The user's opened items, latest first, with markState 1 for the ones the user marked.
     */
    public List<ItemBean> queryItems(int bookId, String bookIdf, int userId) {
        List<ItemBean> list = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        // The LEFT JOIN keeps items that have no mark, for which m.item_id IS NOT NULL gives 0; it
        // gives 1 when a mark row matches on book, user and item.
        try (Cursor cursor = db.rawQuery(
                "SELECT h.item_id,h.item_idf,h.item_name,m.item_id IS NOT NULL FROM micro_item_history h"
                        + " LEFT JOIN micro_item_mark m ON m.book_id=h.book_id AND m.book_idf=h.book_idf AND m.user_id=h.user_id AND m.item_id=h.item_id"
                        + " WHERE h.book_id=? AND h.book_idf=? AND h.user_id=? ORDER BY h.save_time DESC",
                new String[]{String.valueOf(bookId), bookIdf == null ? "" : bookIdf, String.valueOf(userId)})) {
            while (cursor.moveToNext()) {
                ItemBean item = new ItemBean();
                item.id = cursor.getInt(0);
                item.idf = cursor.getString(1);
                item.name = cursor.getString(2);
                // SQLite returns the boolean as an integer, which is why it fits markState
                // directly.
                item.markState = cursor.getInt(3);
                list.add(item);
            }
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        return list;
    }
}
