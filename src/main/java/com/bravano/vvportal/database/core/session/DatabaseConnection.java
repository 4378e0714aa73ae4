package com.bravano.vvportal.database.core.session;

import android.database.sqlite.SQLiteDatabase;

/**
 * The open book content and media database, as DatabaseHelper.openDatabase() hands it out. Valid
 * until the matching closeDatabase() call.
 */
public class DatabaseConnection {
    private final SQLiteDatabase database;

    DatabaseConnection(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
