/*
 * Covers the session databases end to end: counted opening and closing of DbManager's session and
 * DatabaseHelper's connection, channel titles and shelf records, the micro-library history with
 * its marks, and the upgrade of a version 1 user file. The upgrade test builds the old schema by
 * hand, opens it through DbManager and polls for a value filled in after the open. It then
 * compares each table's columns with those of a freshly created file. The count, string and
 * columns helpers run raw queries on the SQLiteDatabase under a session.
 */
package com.bravano.vvportal.database.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.database.StorageReset;
import com.bravano.vvportal.database.dao.channel.ChannelDao;
import com.bravano.vvportal.database.migration.CategoryChildTable;
import com.bravano.vvportal.database.migration.CategoryTable;
import com.bravano.vvportal.database.migration.WebUrlSeriesTable;
import com.bravano.vvportal.database.record.ShelfRecordHelper;
import com.bravano.vvportal.microlib.bean.ItemBean;
import com.bravano.vvportal.microlib.data.dao.ItemHistoryDao;
import com.bravano.vvportal.microlib.data.dao.ItemHistoryListDao;
import com.bravano.vvportal.microlib.data.dao.ItemMarkDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionDatabasesTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule
    public StorageReset reset = new StorageReset(DbManager.class, DatabaseHelper.class);

    /**
     * openDatabase hands back the same object while it is open, and the database stays open until
     * closeDatabase has been called once for each open; a later open gives an open database again.
     */
    @Test
    public void sessionStaysOpenUntilTheLastClose() {
        DbSession first = DbManager.getInstance().openDatabase();
        DbSession second = DbManager.getInstance().openDatabase();
        assertSame(first, second);
        DbManager.getInstance().closeDatabase();
        assertTrue(first.getDatabase().isOpen());
        DbManager.getInstance().closeDatabase();
        assertFalse(first.getDatabase().isOpen());
        assertTrue(DbManager.getInstance().openDatabase().getDatabase().isOpen());
        DbManager.getInstance().closeDatabase();

        // DatabaseHelper's connection follows the same counting.
        DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
        assertSame(conn, DatabaseHelper.getInstance().openDatabase());
        DatabaseHelper.getInstance().closeDatabase();
        assertTrue(conn.getDatabase().isOpen());
        DatabaseHelper.getInstance().closeDatabase();
        assertFalse(conn.getDatabase().isOpen());
    }

    @Test
    public void titleAndShelfRecordsRoundTrip() {
        DbSession session = DbManager.getInstance().openDatabase();
        try {
            session.getDatabase().execSQL("INSERT INTO series_channel_name(page_id,target_app_id,name_text) VALUES(7,3,'推荐')");
            assertEquals("推荐", ChannelDao.queryTitle(session, 7, 3));
            // A page id with no title for app 4 reads as an empty string, not null.
            assertEquals("", ChannelDao.queryTitle(session, 7, 4));

            // Adding the same record twice leaves one row for user 5 and book 100.
            ShelfRecordHelper.addRecord(5, 100, 2, 9, "c9", "b100", null);
            ShelfRecordHelper.addRecord(5, 100, 2, 9, "c9", "b100", null);
            assertEquals(1, count(session.getDatabase(), "SELECT * FROM shelf_record WHERE user_id=5 AND book_id=100"));
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void microLibraryHistoryShowsMarks() throws Exception {
        ItemBean a = item(1, "a");
        ItemBean b = item(2, "b");
        ItemHistoryDao.getInstance().saveItem(a, 3, null, 5);
        // Keeps the two saves at least two milliseconds apart; the list below expects b, saved
        // later, first.
        Thread.sleep(2);
        ItemHistoryDao.getInstance().saveItem(b, 3, null, 5);
        // Saved for user 6, this item must not appear in user 5's list of two.
        ItemHistoryDao.getInstance().saveItem(item(9, "other user"), 3, null, 6);
        // mark sets markState on the passed bean itself as well as storing the mark that the list
        // then shows on a.
        ItemMarkDao.getInstance().mark(a, 3, null, 5);
        assertEquals(1, a.markState);

        List<ItemBean> items = ItemHistoryListDao.getInstance().queryItems(3, null, 5);
        assertEquals(2, items.size());
        assertEquals("b", items.get(0).name);
        assertEquals(0, items.get(0).markState);
        assertEquals(1, items.get(1).markState);

        // unmark clears both the bean's state and the stored mark.
        ItemMarkDao.getInstance().unmark(a, 3, null, 5);
        assertEquals(0, a.markState);
        assertEquals(0, ItemHistoryListDao.getInstance().queryItems(3, null, 5).get(1).markState);
    }

    /**
     * A version 1 file gets every column a new file has, keeps its rows, and has the app id
     * filled in where the upgrade left 0.
     */
    @Test
    public void versionOneUserFileIsUpgraded() throws Exception {
        // Builds a version 1 file at the path DbManager opens: the old channel and series tables
        // with their indexes, the initial category and web-url tables, the user tables, one row in
        // each of four tables, and version 1.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(DbManager.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0,channel_name TEXT DEFAULT '',channel_show_type INTEGER DEFAULT 0,"
                + "channel_show_in_client INTEGER DEFAULT 0,channel_type INTEGER DEFAULT 0,channel_order INTEGER DEFAULT 0,"
                + "channel_series_id TEXT DEFAULT '',channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT '')");
        old.execSQL("CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)");
        old.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_identifier TEXT DEFAULT '',series_company_id INTEGER DEFAULT 0,"
                + "series_company_identifier TEXT DEFAULT '',series_name TEXT DEFAULT '',series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT '',"
                + "series_book_id TEXT DEFAULT '',series_sell_status INTEGER DEFAULT 0,series_current_price REAL DEFAULT 0,"
                + "series_original_price REAL DEFAULT 0,series_url TEXT DEFAULT '',series_channel_cover TEXT DEFAULT '',"
                + "series_thumb TEXT DEFAULT '',update_time INTEGER DEFAULT 0)");
        old.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");
        CategoryTable.createInitial(old);
        CategoryChildTable.createInitial(old);
        WebUrlSeriesTable.createInitial(old);
        DbManager.createUserTables(old);
        old.execSQL("INSERT INTO channel(channel_id,channel_name) VALUES(1,'书城')");
        old.execSQL("INSERT INTO series(series_id,series_name) VALUES(2,'丛书')");
        old.execSQL("INSERT INTO category_new(category_id,category_name) VALUES(3,'分类')");
        old.execSQL("INSERT INTO rel_web_url_series(web_url_id,series_id) VALUES(4,2)");
        old.setVersion(1);
        old.close();

        // Opening through DbManager upgrades the file: old rows stay, added columns read as empty
        // text, the series row gets the app id value checked below, the tbl_series_pi index exists
        // and series_channel_name is empty.
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            assertEquals("书城", string(db, "SELECT channel_name FROM channel WHERE channel_id=1"));
            assertEquals("", string(db, "SELECT channel_company_identifier FROM channel WHERE channel_id=1"));
            assertEquals("", string(db, "SELECT category_cover_pad FROM category_new WHERE category_id=3"));
            assertEquals("1480924764", string(db, "SELECT series_app_id FROM series WHERE series_id=2"));
            assertEquals(1, count(db, "SELECT * FROM sqlite_master WHERE type='index' AND name='tbl_series_pi'"));
            assertEquals(0, count(db, "SELECT * FROM series_channel_name"));
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        // The rel_web_url_series app id may not be set when the open returns, so the loop reopens
        // and reads it up to 200 times, 10 ms apart, about two seconds in all, stopping once it
        // matches.
        String appId = null;
        for (int i = 0; i < 200 && !"1480924764".equals(appId); i++) {
            Thread.sleep(10);
            db = DbManager.getInstance().openDatabase().getDatabase();
            try {
                appId = string(db, "SELECT app_id FROM rel_web_url_series WHERE web_url_id=4");
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        }
        assertEquals("1480924764", appId);

        String[] tables = {"channel", "series", "category_new", "category_child_new", "rel_web_url_series", "series_channel_name"};
        List<TreeSet<String>> upgraded = new ArrayList<>();
        db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            for (String table : tables) {
                upgraded.add(columns(db, table));
            }
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        // resetNow closes and drops the session singleton so the file can be deleted and the next
        // open creates it from scratch.
        reset.resetNow();
        assertTrue(RuntimeEnvironment.getApplication().deleteDatabase(DbManager.DB_NAME));
        db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            for (int i = 0; i < tables.length; i++) {
                // Each upgraded table must have the same column names and declared types as a
                // freshly created one; the table name is the failure message.
                assertEquals(tables[i], columns(db, tables[i]), upgraded.get(i));
            }
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    private static ItemBean item(int id, String name) {
        ItemBean item = new ItemBean();
        item.id = id;
        item.idf = "i" + id;
        item.name = name;
        return item;
    }

    /**
     * Number of rows the query returns; try-with-resources closes the cursor.
     */
    static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    /**
     * First column of the first row; the query text is the failure message when there is no row.
     */
    static String string(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        }
    }

    private static TreeSet<String> columns(SQLiteDatabase db, String table) {
        TreeSet<String> set = new TreeSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                set.add(c.getString(1) + " " + c.getString(2));
            }
        }
        assertFalse(table, set.isEmpty());
        return set;
    }
}
