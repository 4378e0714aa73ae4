package com.bravano.vvportal.database.cipher;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * Keying hook for the encrypted databases opened through SupportFactory. Once the key is set, a
 * file written by an older SQLCipher is brought to the current format (a no-op for current files).
 */
public class DbCipherHandler implements SQLiteDatabaseHook {

    @Override
    public void preKey(SQLiteDatabase database) {
    }

    @Override
    public void postKey(SQLiteDatabase database) {
        database.execSQL("PRAGMA cipher_migrate");
    }
}
