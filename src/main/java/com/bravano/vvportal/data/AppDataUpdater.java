package com.bravano.vvportal.data;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbSession;

/**
 * Gives stored rows that carry no app id (0, the default of columns added by an upgrade) the id
 * of this app.
 */
public class AppDataUpdater {

    public static void update(DbSession session, int appId) {
        SQLiteDatabase db = session.getDatabase();
        Object[] args = {appId};
        db.beginTransaction();
        try {
            db.execSQL("UPDATE channel SET channel_app_id=? WHERE channel_app_id=0", args);
            db.execSQL("UPDATE series SET series_app_id=? WHERE series_app_id=0", args);
            db.execSQL("UPDATE category_new SET category_app_id=? WHERE category_app_id=0", args);
            db.execSQL("UPDATE category_child_new SET category_child_app_id=? WHERE category_child_app_id=0", args);
            db.execSQL("UPDATE rel_web_url_series SET app_id=? WHERE app_id=0", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
