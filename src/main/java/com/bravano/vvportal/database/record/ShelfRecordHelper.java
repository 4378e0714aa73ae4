package com.bravano.vvportal.database.record;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.entity.LinkItem;
import com.google.gson.Gson;

/**
 * Books and links the user adds to the bookshelf, kept with sync_state 0 until they are uploaded.
 */
public class ShelfRecordHelper {

    /**
     * One record per user, book and kind; adding it again renews it. A link item is kept as JSON.
     */
    public static void addRecord(int userId, int bookId, int kind, int companyId, String companyIdentifier, String identifier, LinkItem item) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            db.execSQL("INSERT OR REPLACE INTO shelf_record(user_id,book_id,kind,company_id,company_identifier,identifier,item_json,add_time) VALUES(?,?,?,?,?,?,?,?)",
                    new Object[]{userId, bookId, kind, companyId, companyIdentifier, identifier,
                            item == null ? null : new Gson().toJson(item), System.currentTimeMillis()});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
