/*
 * Keeps one process-wide Room database in the file vvp_database, reached through getInstance, and
 * registers the single migration from schema 1 to 2, which extends OrgBean and adds the
 * TrainingBean table.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bravano.vvportal.database.dao.ApiTimeDao;
import com.bravano.vvportal.training.datasource.TrainingDao;

public abstract class BaseDatabase extends RoomDatabase {
    /**
     * Volatile so the unlocked check in getInstance sees a fully built database.
     */
    private static volatile BaseDatabase instance;

    public abstract OrgDao orgDao();
    public abstract ApiTimeDao apiTimeDao();
    public abstract TrainingDao trainingDao();

    /**
     * Builds on the first call only; later calls return the same object and ignore the context
     * they pass.
     */
    public static BaseDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context, false);
                }
            }
        }

        return instance;
    }

    private static BaseDatabase buildDatabase(Context context, boolean useInMemory) {
        RoomDatabase.Builder<BaseDatabase> builder;
        // The application context outlives any Activity, so the singleton keeps no shorter-lived
        // context alive.
        Context applicationContext = context.getApplicationContext();
        if (useInMemory) {
            builder = Room.inMemoryDatabaseBuilder(applicationContext, BaseDatabase.class);
        } else {
            builder = Room.databaseBuilder(applicationContext, BaseDatabase.class, "vvp_database");
        }
        // Without this migration Room would refuse to open a version-1 file at version 2.
        builder.addMigrations(MIGRATION_1_2);
        return builder.build();
    }

    /**
     * Initialised when the class loads, before any static method runs, so its place below
     * buildDatabase does no harm.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite adds a NOT NULL column only with a non-null default, so every existing row
            // receives enterpriseId -1.
            database.execSQL("ALTER TABLE OrgBean ADD COLUMN enterpriseId INTEGER NOT NULL DEFAULT -1");
            database.execSQL("CREATE TABLE IF NOT EXISTS TrainingBean " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "memberId INTEGER NOT NULL, " +
                    "enterpriseId INTEGER NOT NULL, " +
                    "trainingId INTEGER NOT NULL, " +
                    "trainingIdf TEXT, " +
                    "trainingName TEXT, " +
                    "trainingStartTime INTEGER NOT NULL, " +
                    "trainingEndTime INTEGER NOT NULL, " +
                    "createTime INTEGER NOT NULL, " +
                    "groupName TEXT, " +
                    "companyId INTEGER NOT NULL, " +
                    "companyIdf TEXT, " +
                    "bookId INTEGER NOT NULL, " +
                    "bookIdf TEXT, " +
                    "bookCoverUrl TEXT, " +
                    "bookType INTEGER NOT NULL)");
            // These index names and columns must match what validation expects for TrainingBean,
            // or the migrated file is rejected on open.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_TrainingBean_memberId ON TrainingBean (memberId)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_TrainingBean_enterpriseId ON TrainingBean (enterpriseId)");
        }
    };
}
