/*
 * Keeps one lazily built Room database per process in the file ad-database.db, reached through
 * getInstance, and declares the three DAO accessors that its Room implementation fills in.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.database.dao.BookAdDao;
import com.bravano.vvportal.database.dao.BookAdRuleDao;
import com.bravano.vvportal.database.dao.RelBookAdDao;

public abstract class ADDatabase extends RoomDatabase {
    /**
     * Volatile so a thread that skips the lock in getInstance still sees a fully built database
     * once another thread has published it.
     */
    private static volatile ADDatabase instance;

    public abstract BookAdDao bookAdDao();

    public abstract BookAdRuleDao bookAdRuleDao();

    public abstract RelBookAdDao relBookAdDao();

    /**
     * Double-checked locking: only the first call builds, and later calls return the same object
     * and ignore their context argument.
     */
    public static ADDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ADDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context, false);
                }
            }
        }

        return instance;
    }

    private static ADDatabase buildDatabase(Context context, boolean useInMemory) {
        RoomDatabase.Builder<ADDatabase> builder;
        Context applicationContext = context.getApplicationContext();
        if (useInMemory) {
            builder = Room.inMemoryDatabaseBuilder(applicationContext, ADDatabase.class);
        } else {
            builder = Room.databaseBuilder(applicationContext, ADDatabase.class, "ad-database.db");
        }
        return builder.build();
    }
}
