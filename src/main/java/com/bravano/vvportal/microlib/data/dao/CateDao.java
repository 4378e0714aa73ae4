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

    public List<CateBean> queryCates(int bookId, String bookIdf, int userId) {
        List<CateBean> list = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try (Cursor cursor = db.rawQuery(
                "SELECT cate_id,cate_idf,cate_name FROM micro_cate WHERE book_id=? AND book_idf=? AND user_id=? ORDER BY cate_order",
                new String[]{String.valueOf(bookId), bookIdf == null ? "" : bookIdf, String.valueOf(userId)})) {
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
