package com.bravano.vvportal.database.dao;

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
            db.execSQL("INSERT OR REPLACE INTO search_word(word,search_time) VALUES(?,?)",
                    new Object[]{keyword, System.currentTimeMillis()});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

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
