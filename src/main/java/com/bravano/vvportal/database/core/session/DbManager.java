package com.bravano.vvportal.database.core.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;
import com.bravano.vvportal.database.migration.CategoryChildTable;
import com.bravano.vvportal.database.migration.CategoryTable;
import com.bravano.vvportal.database.migration.ChannelTable;
import com.bravano.vvportal.database.migration.SeriesChannelNameTable;
import com.bravano.vvportal.database.migration.SeriesTable;
import com.bravano.vvportal.database.migration.WebUrlSeriesTable;

/**
 * Shares one open user and shelf database ("vvportal_user.db") between threads. Every
 * openDatabase() must be paired with one closeDatabase(); the file is closed when the last user
 * closes it.
 */
public class DbManager {
    static final String DB_NAME = "vvportal_user.db";
    static final int DB_VERSION = 2;

    private static DbManager instance;

    private final OpenHelper helper;
    private int openCount;
    private DbSession session;

    private DbManager(Context context) {
        helper = new OpenHelper(context);
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager(Utils.getApp());
        }
        return instance;
    }

    public synchronized DbSession openDatabase() {
        if (openCount == 0) {
            session = new DbSession(helper.getWritableDatabase());
        }
        openCount++;
        return session;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            helper.close();
            session = null;
        }
    }

    /**
     * Tables that have kept their layout since version 1.
     */
    static void createUserTables(SQLiteDatabase db) {
        // Books, channel sections and columns are kept as the JSON of their beans (Gson).
        db.execSQL("CREATE TABLE book(book_id INTEGER PRIMARY KEY,book_type INTEGER DEFAULT 0,book_json TEXT)");
        db.execSQL("CREATE TABLE book_item(item_id INTEGER,source_flag INTEGER,item_order INTEGER DEFAULT 0,item_json TEXT,"
                + "PRIMARY KEY(item_id,source_flag))");
        db.execSQL("CREATE TABLE web_column(column_id INTEGER PRIMARY KEY,column_json TEXT)");
        db.execSQL("CREATE TABLE user_info(user_id INTEGER PRIMARY KEY,user_type INTEGER DEFAULT 0,member_type INTEGER DEFAULT 0,"
                + "login_type INTEGER DEFAULT 0,account TEXT DEFAULT '',user_name TEXT DEFAULT '',mobile TEXT DEFAULT '',"
                + "avatar TEXT DEFAULT '',gender INTEGER DEFAULT 0,vip_expire_time INTEGER DEFAULT 0,"
                + "student_number TEXT DEFAULT '',student_name TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE search_word(word TEXT PRIMARY KEY,search_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE news_up(news_id INTEGER,news_type INTEGER,member_id INTEGER,up_count INTEGER DEFAULT 0,"
                + "PRIMARY KEY(news_id,news_type,member_id))");
        db.execSQL("CREATE TABLE recent_item(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,item_id INTEGER,item_type INTEGER)");
        db.execSQL("CREATE TABLE shelf_record(user_id INTEGER,book_id INTEGER,kind INTEGER,company_id INTEGER DEFAULT 0,"
                + "company_identifier TEXT DEFAULT '',identifier TEXT DEFAULT '',item_json TEXT,add_time INTEGER DEFAULT 0,"
                + "sync_state INTEGER DEFAULT 0,PRIMARY KEY(user_id,book_id,kind))");
        db.execSQL("CREATE TABLE micro_cate(book_id INTEGER,book_idf TEXT,user_id INTEGER,cate_id INTEGER,cate_idf TEXT,cate_name TEXT,cate_order INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE micro_item_history(book_id INTEGER,book_idf TEXT,user_id INTEGER,item_id INTEGER,item_idf TEXT,"
                + "item_name TEXT,save_time INTEGER DEFAULT 0,PRIMARY KEY(book_id,book_idf,user_id,item_id))");
        db.execSQL("CREATE TABLE micro_item_mark(book_id INTEGER,book_idf TEXT,user_id INTEGER,item_id INTEGER,item_idf TEXT,"
                + "PRIMARY KEY(book_id,book_idf,user_id,item_id))");
        db.execSQL("CREATE TABLE micro_read_record(book_id INTEGER,book_idf TEXT,user_id INTEGER,first_read_time INTEGER DEFAULT 0,"
                + "read_count INTEGER DEFAULT 0,preview_count INTEGER DEFAULT 0,day_read_count INTEGER DEFAULT 0,"
                + "day_preview_count INTEGER DEFAULT 0,last_read_time INTEGER DEFAULT 0,last_preview_time INTEGER DEFAULT 0,"
                + "PRIMARY KEY(book_id,book_idf,user_id))");
        db.execSQL("CREATE TABLE micro_refresh_record(page_index INTEGER,row_limit INTEGER,source_flag INTEGER,book_id INTEGER,"
                + "book_idf TEXT,refresh_time INTEGER DEFAULT 0)");
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ChannelTable.create(db);
            SeriesTable.create(db);
            CategoryTable.create(db);
            CategoryChildTable.create(db);
            WebUrlSeriesTable.create(db);
            SeriesChannelNameTable.create(db);
            createUserTables(db);
        }

        /**
         * Version 1 held channel and series without the columns the add methods append, and the
         * initial category and web url layouts. Version 2 adds them all, and the app id of the
         * stored rows is filled in afterwards.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                ChannelTable.addPageLineCount(db);
                ChannelTable.addSplitColumns(db);
                ChannelTable.addViewColumns(db);
                ChannelTable.addLayoutColumns(db);
                ChannelTable.addPicturePosition(db);
                ChannelTable.addOrgColumns(db);
                ChannelTable.addCompanyColumns(db, "''", "''", 0);
                SeriesTable.addValidPeriod(db);
                SeriesTable.addSecondaryStatus(db);
                SeriesTable.addIntroAndPageId(db);
                SeriesTable.addShortName(db);
                SeriesTable.addAppId(db);
                SeriesTable.createPageIndex(db);
                CategoryTable.addCompanyColumns(db, 0, "''", "''");
                CategoryTable.addCoverColumns(db);
                CategoryChildTable.addCompanyColumns(db, 0, "''", "''");
                WebUrlSeriesTable.addColumns(db);
                SeriesChannelNameTable.create(db);
                SeriesChannelNameTable.backfillAppId();
            }
        }
    }
}
