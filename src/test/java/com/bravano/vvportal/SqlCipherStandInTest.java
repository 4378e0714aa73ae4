package com.bravano.vvportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SupportFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SQLCipher stand-in opens Room databases the way the dictionary databases are built. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlCipherStandInTest {

    /** Room finds its implementation as SqlCipherStandInTest_NoteDatabase_Impl. */
    public abstract static class NoteDatabase extends RoomDatabase {
    }

    private static NoteDatabase open(Context context, SupportFactory factory) {
        return Room.databaseBuilder(context, NoteDatabase.class, "notes.db")
                .openHelperFactory(factory).allowMainThreadQueries().build();
    }

    @Test
    public void roomStoresAndReadsRowsThroughSupportFactory() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase.loadLibs(context);
        List<String> hookCalls = new ArrayList<>();
        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteDatabase database) {
                hookCalls.add("pre");
            }

            @Override
            public void postKey(SQLiteDatabase database) {
                database.execSQL("PRAGMA foreign_keys = ON");
                hookCalls.add("post");
            }
        };

        NoteDatabase db = open(context, new SupportFactory(SQLiteDatabase.getBytes("x".toCharArray()), hook));
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO note (id, text) VALUES (?, ?)", new Object[]{7, "词典"});
        db.close();
        assertEquals(Arrays.asList("pre", "post"), hookCalls);

        // Reopened from the file with the key-only constructor, as DatabaseDictMain builds it.
        NoteDatabase again = open(context, new SupportFactory(SQLiteDatabase.getBytes("x".toCharArray())));
        try (Cursor cursor = again.query("SELECT text FROM note WHERE id = ?", new Object[]{7})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("词典", cursor.getString(0));
        }
        again.close();
    }
}
