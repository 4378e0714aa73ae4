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

    /**
     * Server content is kept as the JSON of its bean (Gson), keyed by the ids it is looked up by.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_config(config_type INTEGER PRIMARY KEY,config_json TEXT)");
        db.execSQL("CREATE TABLE book_detail(book_id INTEGER PRIMARY KEY,detail_json TEXT)");
        db.execSQL("CREATE TABLE course_content(book_id INTEGER,book_type INTEGER,content_json TEXT,PRIMARY KEY(book_id,book_type))");
        db.execSQL("CREATE TABLE course(course_id INTEGER PRIMARY KEY,course_json TEXT)");
        db.execSQL("CREATE TABLE course_card(book_id INTEGER,user_id INTEGER,card_id INTEGER,card_json TEXT,PRIMARY KEY(book_id,user_id,card_id))");
        db.execSQL("CREATE TABLE book_chapter(book_id INTEGER,chapter_no INTEGER,start_page INTEGER,chapter_json TEXT,PRIMARY KEY(book_id,chapter_no))");
        db.execSQL("CREATE TABLE book_page(book_id INTEGER,page_no INTEGER,page_json TEXT,PRIMARY KEY(book_id,page_no))");
        db.execSQL("CREATE TABLE book_mark(book_id INTEGER,page_no INTEGER,mark_json TEXT,PRIMARY KEY(book_id,page_no))");
        db.execSQL("CREATE TABLE book_note(book_id INTEGER,user_id INTEGER,note_id INTEGER,note_json TEXT,PRIMARY KEY(book_id,user_id,note_id))");
        db.execSQL("CREATE TABLE question_set(book_id INTEGER,set_id INTEGER,set_json TEXT,PRIMARY KEY(book_id,set_id))");
        db.execSQL("CREATE TABLE question(book_id INTEGER,user_id INTEGER,question_id INTEGER,question_json TEXT,PRIMARY KEY(book_id,user_id,question_id))");
        // status: 1 started, 2 stopped, 3 done, 4 waiting, 5 error; progress in percent. Downloads
        // belong to the device; user_id is who last changed one.
        db.execSQL("CREATE TABLE book_download(book_id INTEGER PRIMARY KEY,user_id INTEGER,status INTEGER DEFAULT 0,"
                + "progress INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE lesson_download(book_id INTEGER,lesson_no INTEGER,status INTEGER DEFAULT 0,"
                + "progress INTEGER DEFAULT 0,PRIMARY KEY(book_id,lesson_no))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
