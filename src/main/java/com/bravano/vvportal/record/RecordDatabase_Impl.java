/*
 * Backs RecordDatabase with one table, playback_record, holding a resume index per book, chapter
 * and position, and serves its single DAO. createOpenHelper hands Room a callback that creates,
 * drops, opens and validates the schema, checking both an identity hash and the live table layout
 * when the file is opened. The DAO is created once per database under a lock and reuses one shared
 * insert statement for every save; reads take a pooled query object that is returned after each
 * call.
 */
package com.bravano.vvportal.record;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of RecordDatabase at schema version 1.
 */
@SuppressWarnings("unchecked")
public final class RecordDatabase_Impl extends RecordDatabase {
  /**
   * Volatile so the unlocked read in getPlaybackDao sees a fully built DAO.
   */
  private volatile PlaybackDao _playbackDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key allows one resumeIndex per book, chapter and position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playback_record` (`bookId` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `resumeIndex` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `chapterId`, `position`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room stores the schema's identity hash in its master table and compares it with the hash
        // passed below when the file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c9c3b60c77879a6ea49f6d6c5e4f5cf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: the table is dropped, then every registered callback is
        // told.
        _db.execSQL("DROP TABLE IF EXISTS `playback_record`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is kept and table tracking starts before the registered callbacks run,
        // so they can already use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Full-text-search sync triggers are removed before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The third Column argument is not-null and the fourth the place in the primary key, 1 to
        // 3 for the key columns and 0 for resumeIndex, which is outside it.
        final HashMap<String, TableInfo.Column> _columnsPlaybackRecord = new HashMap<String, TableInfo.Column>(4);
        _columnsPlaybackRecord.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaybackRecord.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaybackRecord.put("position", new TableInfo.Column("position", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaybackRecord.put("resumeIndex", new TableInfo.Column("resumeIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaybackRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaybackRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaybackRecord = new TableInfo("playback_record", _columnsPlaybackRecord, _foreignKeysPlaybackRecord, _indicesPlaybackRecord);
        final TableInfo _existingPlaybackRecord = TableInfo.read(_db, "playback_record");
        // Any difference, e.g. a missing column or another key order, fails validation with a
        // message showing the expected and the found table.
        if (! _infoPlaybackRecord.equals(_existingPlaybackRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "playback_record.\n"
                  + " Expected:\n" + _infoPlaybackRecord + "\n"
                  + " Found:\n" + _existingPlaybackRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4c9c3b60c77879a6ea49f6d6c5e4f5cf", "4ebced0a37843d8bbd9870e27f352ccc");
    // The factory from the configuration builds the real SQLite helper, with Room's callback in
    // charge of create, migrate and open.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only playback_record is observed; there are no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "playback_record");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `playback_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint writes the log back into the file; VACUUM cannot run inside a
      // transaction, so it is skipped while an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PlaybackDao getPlaybackDao() {
    // Fast path without the lock; the second check inside the lock stops two threads from each
    // making a DAO.
    if (_playbackDao != null) {
      return _playbackDao;
    } else {
      synchronized(this) {
        if(_playbackDao == null) {
          _playbackDao = new PlaybackDao_Impl(this);
        }
        return _playbackDao;
      }
    }
  }

  private static final class PlaybackDao_Impl implements PlaybackDao {
    private final RoomDatabase __db;

    private final SharedSQLiteStatement __preparedStmtOfSaveRecord;

    PlaybackDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      // The statement is compiled once and handed out by acquire and release, so every save reuses
      // it.
      this.__preparedStmtOfSaveRecord = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
          // OR REPLACE overwrites the resumeIndex of an existing book, chapter and position row.
          return "INSERT OR REPLACE INTO playback_record (bookId,chapterId,position,resumeIndex) VALUES (?,?,?,?)";
        }
      };
    }

    @Override
    public int findRecord(final int bookId, final int chapterId, final long position) {
      final String _sql = "SELECT resumeIndex FROM playback_record WHERE bookId=? AND chapterId=? AND position=?";
      // Takes a pooled query object sized for three arguments; release in the finally block
      // returns it.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      _statement.bindLong(1, bookId);
      _statement.bindLong(2, chapterId);
      _statement.bindLong(3, position);
      // Stops a blocking call from running inside a suspending transaction.
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        // No row gives 0, so a stored resumeIndex of 0 and no record look the same to callers.
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }

    @Override
    public void saveRecord(final int bookId, final int chapterId, final long position, final int resumeIndex) {
      __db.assertNotSuspendingTransaction();
      final SupportSQLiteStatement _stmt = __preparedStmtOfSaveRecord.acquire();
      _stmt.bindLong(1, bookId);
      _stmt.bindLong(2, chapterId);
      _stmt.bindLong(3, position);
      _stmt.bindLong(4, resumeIndex);
      // The insert runs in its own transaction and is committed only when executeInsert returns
      // normally.
      __db.beginTransaction();
      try {
        _stmt.executeInsert();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
        // The statement goes back to the shared slot even when the insert throws.
        __preparedStmtOfSaveRecord.release(_stmt);
      }
    }
  }
}
