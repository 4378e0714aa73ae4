/*
 * Keeps each user's category list for a book in the micro_cate table. Each call opens the database
 * through DbManager and closes it in a finally block, so opens and closes stay paired even when
 * the SQL throws. saveCates writes the list index as cate_order and queryCates sorts by it, so a
 * saved list reads back in the same order.
 */
package com.bravano.vvportal.microlib.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.microlib.bean.CateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories of a micro library book; user -1 holds the ones shared by every user.
 */
public class CateDao {
    private static final CateDao instance = new CateDao();

    public static CateDao getInstance() {
        return instance;
    }

    /**
     * Replaces the user's categories of the book with cates, in their order.
     */
    public void saveCates(int bookId, String bookIdf, int userId, List<CateBean> cates) {
        // A null identifier is stored as empty text, since SQL equality never matches NULL;
        // queryCates maps null the same way so both sides agree.
        String idf = bookIdf == null ? "" : bookIdf;
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            // Deleting first makes the stored list exactly cates, with no rows left from an
            // earlier save.
            db.execSQL("DELETE FROM micro_cate WHERE book_id=? AND book_idf=? AND user_id=?", new Object[]{bookId, idf, userId});
            for (int i = 0; i < cates.size(); i++) {
                CateBean cate = cates.get(i);
                // cate_order is the list index, e.g. the third category gets 2.
                db.execSQL("INSERT INTO micro_cate(book_id,book_idf,user_id,cate_id,cate_idf,cate_name,cate_order) VALUES(?,?,?,?,?,?,?)",
                        new Object[]{bookId, idf, userId, cate.id, cate.idf, cate.name, i});
            }
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    public List<CateBean> queryCates(int bookId, String bookIdf, int userId) {
        List<CateBean> list = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try (Cursor cursor = db.rawQuery(
                "SELECT cate_id,cate_idf,cate_name FROM micro_cate WHERE book_id=? AND book_idf=? AND user_id=? ORDER BY cate_order",
                new String[]{String.valueOf(bookId), bookIdf == null ? "" : bookIdf, String.valueOf(userId)})) {
            // No stored rows give an empty list.
            while (cursor.moveToNext()) {
                CateBean cate = new CateBean();
                cate.id = cursor.getInt(0);
                cate.idf = cursor.getString(1);
                cate.name = cursor.getString(2);
                list.add(cate);
            }
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        return list;
    }
}
