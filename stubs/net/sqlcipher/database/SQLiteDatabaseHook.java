// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook: called around the (here
// absent) keying of each database that SupportFactory opens.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
