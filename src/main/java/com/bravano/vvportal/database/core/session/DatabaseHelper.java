package com.bravano.vvportal.database.core.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

/**
 * Shares one open book content and media database ("vvportal_media.db") between threads. Every
 * openDatabase() must be paired with one closeDatabase(); the file is closed when the last user
 * closes it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "vvportal_media.db";
    static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private int openCount;
    private DatabaseConnection connection;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(Utils.getApp());
        }
        return instance;
    }

    public synchronized DatabaseConnection openDatabase() {
        if (openCount == 0) {
            connection = new DatabaseConnection(getWritableDatabase());
        }
        openCount++;
        return connection;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            close();
            connection = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_config(config_type INTEGER PRIMARY KEY,config_json TEXT)");
        // status: 1 started, 2 stopped, 3 done, 4 waiting, 5 error; progress in percent.
        db.execSQL("CREATE TABLE book_download(book_id INTEGER,user_id INTEGER,status INTEGER DEFAULT 0,"
                + "progress INTEGER DEFAULT 0,PRIMARY KEY(book_id,user_id))");
        db.execSQL("CREATE TABLE lesson_download(book_id INTEGER,lesson_no INTEGER,status INTEGER DEFAULT 0,"
                + "progress INTEGER DEFAULT 0,PRIMARY KEY(book_id,lesson_no))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
