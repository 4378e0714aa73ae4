package com.bravano.vvportal.database.core.session;

import android.database.sqlite.SQLiteDatabase;

/**
 * The open user and shelf database, as DbManager.openDatabase() hands it out. Valid until the
 * matching closeDatabase() call.
 */
public class DbSession {
    private final SQLiteDatabase database;

    DbSession(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
