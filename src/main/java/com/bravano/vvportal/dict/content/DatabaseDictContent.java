/*
 * Room database for dictionary content: entries, index and history, each reached through its DAO
 * getter. getInstance builds one shared instance on first use. The database file sits at the
 * NotePaths location and is opened through an SQLCipher SupportFactory with DbCipherHandler.
 */
package com.bravano.vvportal.dict.content;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.database.cipher.DbCipherHandler;
import com.bravano.vvportal.dict.content.dao.EntryDao;
import com.bravano.vvportal.dict.content.dao.HistoryDao;
import com.bravano.vvportal.dict.content.dao.IndexDao;
import com.bravano.vvportal.storage.NotePaths;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

public abstract class DatabaseDictContent extends RoomDatabase {
    private static volatile DatabaseDictContent instance = null;

    /**
     * The passphrase bytes and DbCipherHandler go into the open-helper factory, so every
     * connection Room opens goes through SQLCipher.
     */
    private static DatabaseDictContent buildDatabase(Context context) {
        byte[] passphrase = SQLiteDatabase.getBytes("DB_PASSPHRASE_PLACEHOLDER".toCharArray());
        SupportFactory factory = new SupportFactory(passphrase, new DbCipherHandler());
        RoomDatabase.Builder<DatabaseDictContent> databaseBuilder = Room.databaseBuilder(context, DatabaseDictContent.class, NotePaths.getDictContentDbFile().getAbsolutePath());
        databaseBuilder.openHelperFactory(factory);
        return databaseBuilder.build();
    }

    /**
     * Double-checked locking on the volatile field builds the database once. The context is used
     * only on the first call.
     */
    public static DatabaseDictContent getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseDictContent.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }

        return instance;
    }

    public abstract EntryDao getEntryDao();

    public abstract IndexDao getIndexDao();

    public abstract HistoryDao getHistoryDao();
}
