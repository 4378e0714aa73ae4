/*
 * Implements ViewPageDao on a Room database. A prebuilt insertion adapter and shared delete
 * statement serve the writes, and inserts and deletes each run in one transaction. Reads map
 * cursor rows to objects column by column. Besides the full read, getAllPercent returns only the
 * rows that carry a read percent, as the smaller ViewPagePercent type. The table's column names
 * must match the ones looked up here, or the reads throw.
 */
package com.bravano.vvportal.statistic.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ViewPageDaoImpl implements ViewPageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ViewPage> __insertionAdapterOfViewPage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ViewPageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewPage = new EntityInsertionAdapter<ViewPage>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so records built by the constructor go in
        // without a key of their own. Under OR ABORT, a constraint conflict throws and the
        // surrounding transaction is rolled back.
        return "INSERT OR ABORT INTO `ViewPage` (`id`,`appCode`,`userId`,`userType`,`deviceId`,`accessTime`,`tc`,`bi`,`bv`,`pn`,`pagePercent`,`ip`,`tt`,`tct`,`sen`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ViewPage value) {
        // There are fifteen positions, 1-based, in the same order as the column list in the insert
        // query. A column added there needs a bind at the matching position here.
        stmt.bindLong(1, value.id);
        if (value.appCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appCode);
        }
        stmt.bindLong(3, value.userId);
        stmt.bindLong(4, value.userType);
        // deviceId and sen can be null and must be bound with bindNull, because bindString rejects
        // null.
        if (value.deviceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.deviceId);
        }
        stmt.bindLong(6, value.accessTime);
        stmt.bindLong(7, value.tc);
        stmt.bindLong(8, value.bi);
        // bv is a long, so it is bound and later read as a long to keep its full range.
        stmt.bindLong(9, value.bv);
        stmt.bindLong(10, value.pn);
        // The read percent is bound as a double, and -1 for no percent is stored as it is.
        stmt.bindDouble(11, value.pagePercent);
        stmt.bindLong(12, value.ip);
        stmt.bindLong(13, value.tt);
        stmt.bindLong(14, value.tct);
        if (value.sen == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.sen);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ViewPage";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ViewPage record) {
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful, which a throwing insert skips, endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfViewPage.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ViewPage> getAll() {
    final String _sql = "SELECT * FROM ViewPage";
    // The pooled query has no arguments. The finally block releases it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory (false), and no cancellation signal is passed (null).
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A lookup by name throws if the column is missing, so a schema mismatch fails before any
      // row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appCode");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
      final int _cursorIndexOfTc = CursorUtil.getColumnIndexOrThrow(_cursor, "tc");
      final int _cursorIndexOfBi = CursorUtil.getColumnIndexOrThrow(_cursor, "bi");
      final int _cursorIndexOfBv = CursorUtil.getColumnIndexOrThrow(_cursor, "bv");
      final int _cursorIndexOfPn = CursorUtil.getColumnIndexOrThrow(_cursor, "pn");
      final int _cursorIndexOfPagePercent = CursorUtil.getColumnIndexOrThrow(_cursor, "pagePercent");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
      final int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
      final int _cursorIndexOfSen = CursorUtil.getColumnIndexOrThrow(_cursor, "sen");
      // The result is always a new list, and it is empty for an empty table.
      final List<ViewPage> _result = new ArrayList<ViewPage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ViewPage _item;
        _item = new ViewPage(_cursor.getString(_cursorIndexOfAppCode), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfDeviceId), _cursor.getLong(_cursorIndexOfAccessTime), _cursor.getInt(_cursorIndexOfTc), _cursor.getInt(_cursorIndexOfBi), _cursor.getLong(_cursorIndexOfBv), _cursor.getInt(_cursorIndexOfPn), _cursor.getDouble(_cursorIndexOfPagePercent), _cursor.getInt(_cursorIndexOfIp), _cursor.getInt(_cursorIndexOfTt), _cursor.getInt(_cursorIndexOfTct), _cursor.getString(_cursorIndexOfSen));
        // The id is not a constructor argument, so it is copied from the row afterwards.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ViewPagePercent> getAllPercent() {
    // Rows stored with -1 fail pagePercent >= 0 and are left out. For rows with -1, 0.0 and 42.5,
    // the result has two entries, 0.0 and 42.5. SELECT * also fetches columns this method never
    // reads.
    final String _sql = "SELECT * FROM ViewPage WHERE pagePercent >= 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // id, deviceId and sen are not looked up, because ViewPagePercent has no fields for them.
      final int _cursorIndexOfAppCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appCode");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
      final int _cursorIndexOfTc = CursorUtil.getColumnIndexOrThrow(_cursor, "tc");
      final int _cursorIndexOfBi = CursorUtil.getColumnIndexOrThrow(_cursor, "bi");
      final int _cursorIndexOfBv = CursorUtil.getColumnIndexOrThrow(_cursor, "bv");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
      final int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
      // The pn column fills pageNo.
      final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pn");
      final int _cursorIndexOfPagePercent = CursorUtil.getColumnIndexOrThrow(_cursor, "pagePercent");
      final List<ViewPagePercent> _result = new ArrayList<ViewPagePercent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ViewPagePercent _item;
        // Arguments follow the ViewPagePercent constructor, not the table order, so the page
        // number comes after tct and just before the percent.
        _item = new ViewPagePercent(_cursor.getString(_cursorIndexOfAppCode), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getLong(_cursorIndexOfAccessTime), _cursor.getInt(_cursorIndexOfTc), _cursor.getInt(_cursorIndexOfBi), _cursor.getLong(_cursorIndexOfBv), _cursor.getInt(_cursorIndexOfIp), _cursor.getInt(_cursorIndexOfTt), _cursor.getInt(_cursorIndexOfTct), _cursor.getInt(_cursorIndexOfPageNo), _cursor.getDouble(_cursorIndexOfPagePercent));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and released after it ends, in
    // the finally block, so a failed delete still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
