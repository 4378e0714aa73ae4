/*
 * Reads and writes StatisticKey rows in the StatisticKey table of the given RoomDatabase. insert
 * goes through a prebuilt insertion adapter inside a transaction, and getByType runs a one-row
 * lookup per call.
 */
package com.bravano.vvportal.statistic.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StatisticKeyDaoImpl implements StatisticKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatisticKey> __insertionAdapterOfStatisticKey;

  public StatisticKeyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatisticKey = new EntityInsertionAdapter<StatisticKey>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any existing row the new one conflicts with on a uniqueness
        // constraint and inserts the new one instead of failing. There is no id column or nullif
        // here.
        return "INSERT OR REPLACE INTO `StatisticKey` (`type`,`key`,`expireTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatisticKey value) {
        stmt.bindLong(1, value.type);
        // A null key is stored as SQL NULL.
        if (value.key == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.key);
        }
        stmt.bindLong(3, value.expireTime);
      }
    };
  }

  @Override
  public StatisticKey getByType(final int type) {
    final String _sql = "SELECT * FROM StatisticKey WHERE type = ?";
    // A pooled query with one argument, bound to type on the next line and released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final StatisticKey _result;
      // Only the first matching row is read; if there is none, the method returns null, so callers
      // must check before use.
      if(_cursor.moveToFirst()) {
        final StatisticKey _item;
        _item = new StatisticKey(_cursor.getInt(_cursorIndexOfType), _cursor.getString(_cursorIndexOfKey), _cursor.getLong(_cursorIndexOfExpireTime));
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final StatisticKey key) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Committed only if the adapter returns; on an exception, endTransaction rolls back.
      __insertionAdapterOfStatisticKey.insert(key);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
