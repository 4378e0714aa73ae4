/*
 * Keeps search history and news praise records in the user database. Each method opens the shared
 * database from DbManager and pairs it with closeDatabase in a finally block, so a failing
 * statement still releases it.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbManager;

/**
 * The user's search words and news likes in the user database.
 */
public class UserDbHelper {

    /**
     * A word searched again moves to the front of the history.
     */
    public static void saveSearchWord(String keyword) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            // search_time is set to the current epoch milliseconds on every call.
            db.execSQL("INSERT OR REPLACE INTO search_word(word,search_time) VALUES(?,?)",
                    new Object[]{keyword, System.currentTimeMillis()});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * The member has already praised this news item.
     */
    public static boolean isUp(int newsId, int newsType, int memberId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        // The three ids are bound as strings. Try-with-resources closes the cursor before the
        // finally block closes the database.
        try (Cursor c = db.rawQuery("SELECT 1 FROM news_up WHERE news_id = ? AND news_type = ? AND member_id = ?",
                new String[]{String.valueOf(newsId), String.valueOf(newsType), String.valueOf(memberId)})) {
            // True exactly when at least one row matches.
            return c.moveToFirst();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Writes a news_up row with the same three keys isUp queries, along with the given count.
     */
    public static void updateUpCount(int newsId, int newsType, int upCount, int memberId) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            db.execSQL("INSERT OR REPLACE INTO news_up(news_id,news_type,member_id,up_count) VALUES(?,?,?,?)",
                    new Object[]{newsId, newsType, memberId, upCount});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
