// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: its native library does not load
// on the JVM, so databases are opened by Android's own SQLite, without encryption.
package net.sqlcipher.database;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SQLiteDatabase {
    private final SupportSQLiteDatabase db;

    SQLiteDatabase(SupportSQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing to load: Android's SQLite is built in. */
    public static void loadLibs(Context context) {
    }

    /** The passphrase as UTF-8 bytes. */
    public static byte[] getBytes(char[] data) {
        if (data == null || data.length == 0) return null;
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data));
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
