/*
 * Keeps a queue of opened items in recent_item: insert appends a row, findAll returns every row in
 * _id order, and deleteAll empties the table, all through the session's database.
 */
package com.bravano.vvportal.database.dao.recent;

import android.database.Cursor;

import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.record.RecentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Items the user opened lately, kept until they are uploaded.
 */
public class RecentItemDao {
    private static final RecentItemDao instance = new RecentItemDao();

    public static RecentItemDao getInstance() {
        return instance;
    }

    /**
     * No check for an existing entry is made here, so each call adds another row.
     */
    public void insert(DbSession session, RecentItem item) {
        session.getDatabase().execSQL("INSERT INTO recent_item(user_id,item_id,item_type) VALUES(?,?,?)",
                new Object[]{item.userId, item.itemId, item.itemType});
    }

    /**
     * Removes the rows of every user, not just one.
     */
    public void deleteAll(DbSession session) {
        session.getDatabase().execSQL("DELETE FROM recent_item");
    }

    public List<RecentItem> findAll(DbSession session) {
        List<RecentItem> list = new ArrayList<>();
        // The query has no placeholders, so the selection arguments are null. Ordering by _id
        // returns the rows oldest first as _id grows.
        try (Cursor cursor = session.getDatabase().rawQuery("SELECT user_id,item_id,item_type FROM recent_item ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                list.add(new RecentItem(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)));
            }
        }
        return list;
    }
}
