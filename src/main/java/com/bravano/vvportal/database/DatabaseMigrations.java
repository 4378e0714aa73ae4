/*
 * Room schema migrations move an existing database from version 1 up to 4 by adding a table,
 * indexes and columns without dropping data. Each Migration object covers one version step, and
 * Room chains them by their start and end versions, so a version 1 database that reaches 4 runs
 * 1→2, then 2→3, then 3→4. Every added NOT NULL column has DEFAULT -1. SQLite requires a non-null
 * default when adding a NOT NULL column, and rows already present take that value.
 */
package com.bravano.vvportal.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class DatabaseMigrations {

    /**
     * Adds three integer columns to open_close_book. A row written before the upgrade reads tt,
     * bot and tct as -1.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE open_close_book ADD COLUMN tt INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE open_close_book ADD COLUMN bot INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE open_close_book ADD COLUMN tct INTEGER NOT NULL DEFAULT -1");
        }
    };

    /**
     * Gives share the same tt and bot columns that the 3→4 step gives open_close_book. share's
     * userType column comes earlier, in MIGRATION_1_2.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE share ADD COLUMN tt INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE share ADD COLUMN bot INTEGER NOT NULL DEFAULT -1");
        }
    };

    /**
     * Creates set_token with its two indexes, then adds userType to each event table and adds
     * sectionName to view_page.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS set_token (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "openAppId TEXT, " +
                    "userId INTEGER NOT NULL, " +
                    "userType INTEGER NOT NULL, " +
                    "oldVerName TEXT, " +
                    "actTime INTEGER NOT NULL, " +
                    "ntk INTEGER NOT NULL)");
            // The indexes on userId and actTime are separate single-column indexes, so each one
            // serves lookups on its own column.
            database.execSQL("CREATE  INDEX index_set_token_userId ON set_token (userId)");
            database.execSQL("CREATE  INDEX index_set_token_actTime ON set_token (actTime)");
            database.execSQL("ALTER TABLE add_shelf ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE bookmark ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE click_audio ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE click_link ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE click_video ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE first_wake_sleep ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE flow_download ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE lesson_click ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE lesson_study ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE open_close_book ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE share ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE view_detail ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE viewer_study ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE view_page ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            // sectionName is nullable TEXT with no default, so rows already in view_page get NULL
            // rather than the -1 given to userType.
            database.execSQL("ALTER TABLE view_page ADD COLUMN sectionName TEXT");
            database.execSQL("ALTER TABLE wake_sleep ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE micro_lib_search ADD COLUMN userType INTEGER NOT NULL DEFAULT -1");
        }
    };
}
