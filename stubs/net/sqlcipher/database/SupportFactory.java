// Stand-in for SQLCipher's net.sqlcipher.database.SupportFactory: hands Room's open helper on to
// Android's own SQLite (FrameworkSQLiteOpenHelperFactory). The passphrase is not used: nothing is
// encrypted. A hook still runs on each open, where the key would be set.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    private final SQLiteDatabaseHook hook;

    public SupportFactory(byte[] passphrase) {
        this(passphrase, null);
    }

    /**
     * The passphrase is dropped, so each database stays plain SQLite, unlike SQLCipher, which keys
     * and encrypts the database with it.
     */
    public SupportFactory(byte[] passphrase, SQLiteDatabaseHook hook) {
        this.hook = hook;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        if (hook == null) {
            return new FrameworkSQLiteOpenHelperFactory().create(configuration);
        }
        final SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        SupportSQLiteOpenHelper.Callback hooked = new SupportSQLiteOpenHelper.Callback(callback.version) {
            @Override
            public void onConfigure(SupportSQLiteDatabase db) {
                SQLiteDatabase database = new SQLiteDatabase(db);
                // preKey and postKey run back to back with no key set between them, unlike
                // SQLCipher, which keys the database between the two calls.
                hook.preKey(database);
                hook.postKey(database);
                callback.onConfigure(db);
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                callback.onCreate(db);
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onDowngrade(db, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                callback.onOpen(db);
            }

            @Override
            public void onCorruption(SupportSQLiteDatabase db) {
                callback.onCorruption(db);
            }
        };
        return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(hooked)
                .noBackupDirectory(configuration.useNoBackupDirectory).build());
    }
}
