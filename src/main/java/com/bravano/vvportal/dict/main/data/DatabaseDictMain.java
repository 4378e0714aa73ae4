/*
 * Declares the app's encrypted Room database and hands out one shared instance of it. getInstance
 * builds it on first use: buildKey assembles a passphrase, SupportFactory opens the file through
 * SQLCipher with that key, and the two migrations lift an older file to the current schema step by
 * step. The abstract DAO getters are how callers reach the tables.
 */
package com.bravano.vvportal.dict.main.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.main.data.dao.DictBookDao;
import com.bravano.vvportal.dict.main.data.dao.DictFavDao;
import com.bravano.vvportal.dict.main.data.dao.HotWordDao;
import com.bravano.vvportal.dict.main.data.dao.SearchHistoryDao;
import com.bravano.vvportal.dict.main.data.dao.ServerTimeOffsetDao;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

public abstract class DatabaseDictMain extends RoomDatabase {

    private static volatile DatabaseDictMain INSTANCE;

    /**
     * Version 1 to 2 only adds the DictBook and ServerTimeOffset tables; IF NOT EXISTS lets it run
     * over a file that already has them.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS DictBook (companyId INTEGER NOT NULL, companyIdentifier TEXT, bookId INTEGER NOT NULL, bookIdentifier TEXT, seriesId INTEGER NOT NULL, seriesIdentifier TEXT, categoryId INTEGER NOT NULL, appId INTEGER NOT NULL, base TEXT, PRIMARY KEY(companyId, bookId))");
            database.execSQL("CREATE TABLE IF NOT EXISTS ServerTimeOffset (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, serverTime INTEGER NOT NULL, localTime INTEGER NOT NULL)");
        }
    };

    /**
     * Adds the favourites table and a unique index on paramEId. The index keeps two rows from
     * sharing one non-null paramEId; SQLite still allows several NULLs. DictBook is rebuilt in its
     * version 3 shape (seriesId and categoryId as TEXT, searchLimit and periodAuthorized added at
     * 0), keeping the stored book.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
           database.execSQL("CREATE TABLE IF NOT EXISTS DictFavBean (XId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, modeName TEXT, paramEId TEXT, paramType TEXT, paramHwArr TEXT, paramNameArr TEXT, paramXmlPath TEXT, paramTxt1 TEXT, paramTxt2 TEXT, paramTxt3 TEXT, prmCollectionId TEXT, prmCollectionXmlTree TEXT, favTime INTEGER NOT NULL)");
           database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_DictFavBean_paramEId ON DictFavBean (paramEId)");
           database.execSQL("CREATE TABLE DictBook_new (companyId INTEGER NOT NULL, companyIdentifier TEXT, bookId INTEGER NOT NULL, bookIdentifier TEXT, seriesId TEXT, seriesIdentifier TEXT, categoryId TEXT, appId INTEGER NOT NULL, base TEXT, searchLimit INTEGER NOT NULL, periodAuthorized INTEGER NOT NULL, PRIMARY KEY(companyId, bookId))");
           // Columns are copied by position, so this SELECT must list them in DictBook_new's
           // order; the two trailing zeros fill searchLimit and periodAuthorized, and old INTEGER
           // seriesId and categoryId values are stored as text under the TEXT affinity.
           database.execSQL("INSERT INTO DictBook_new SELECT companyId, companyIdentifier, bookId, bookIdentifier, seriesId, seriesIdentifier, categoryId, appId, base, 0, 0 FROM DictBook");
           // The old table is dropped before the rename because SQLite will not rename onto a name
           // that is still in use.
           database.execSQL("DROP TABLE DictBook");
           database.execSQL("ALTER TABLE DictBook_new RENAME TO DictBook");
        }
    };

    /**
     * Double-checked locking on the volatile INSTANCE: only the first caller builds the database,
     * and the Context passed by later callers is ignored.
     */
    public static DatabaseDictMain getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (DatabaseDictMain.class) {
                if (INSTANCE == null) {
                    INSTANCE = DatabaseDictMain.buildDatabase(context);
                }
            }
        }
        return INSTANCE;
    }

    private static DatabaseDictMain buildDatabase(Context context) {
        // The passphrase characters become the SQLCipher key bytes; the same value must be derived
        // on every launch or the existing file cannot be opened.
        byte[] key = SQLiteDatabase.getBytes((buildKey(String.valueOf(1480924764))).toCharArray());
        SupportFactory supportFactory = new SupportFactory(key);

        RoomDatabase.Builder<DatabaseDictMain> builder = Room.databaseBuilder(context, DatabaseDictMain.class, "DictDatabase.db");
        builder.openHelperFactory(supportFactory);

        // Both steps are registered so a version 1 file is taken 1 to 2 and then 2 to 3; with no
        // destructive fallback set on the builder, a missing step makes Room fail on open.
        builder.addMigrations(MIGRATION_1_2);
        builder.addMigrations(MIGRATION_2_3);

        return builder.build();
    }

    // Passphrase of the SQLCipher-encrypted database
    private static String buildKey(String bookId) {
        return DemoTool.socialESona(new String[]{
                BaseApplication.instance.appInfo.keyPrefix,
                DemoTool.socialEQuinn(),
                bookId,
                "2",
                BaseApplication.instance.keySuffix
        });
    }

    public abstract HotWordDao hotWordDao();

    public abstract SearchHistoryDao searchHistoryDao();

    public abstract DictBookDao dictBookDao();
    
    public abstract ServerTimeOffsetDao serverTimeOffsetDao();

    public abstract DictFavDao dictFavDao();
}
