/*
 * Stores, lists and clears ViewContent rows in the ViewContent table of the RoomDatabase given to
 * the constructor. The constructor prepares an insertion adapter and one reusable DELETE
 * statement, and insert and deleteAll each wrap their statement in a transaction. getAll queries
 * every row and rebuilds ViewContent objects, assigning id after construction since the
 * constructor lacks it.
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

public final class ViewContentDaoImpl implements ViewContentDao {
  private final RoomDatabase __db;

  /**
   * Reused by every insert; it binds fifteen parameters, ten of them nullable strings.
   */
  private final EntityInsertionAdapter<ViewContent> __insertionAdapterOfViewContent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ViewContentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewContent = new EntityInsertionAdapter<ViewContent>(__db) {
      @Override
      public String createQuery() {
        // nullif sends an id of 0 as NULL and keeps any other id; OR ABORT makes a constraint
        // violation throw from insert.
        return "INSERT OR ABORT INTO `ViewContent` (`id`,`appCode`,`userId`,`userType`,`deviceId`,`accessTime`,`tc`,`tt`,`ti`,`ct`,`ci`,`st`,`sci`,`cai`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ViewContent value) {
        // Parameters are 1-based and match the column list: id at 1, the string columns tc through
        // cai at 7 to 14, and tct at 15.
        stmt.bindLong(1, value.id);
        if (value.appCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appCode);
        }
        stmt.bindLong(3, value.userId);
        stmt.bindLong(4, value.userType);
        if (value.deviceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.deviceId);
        }
        stmt.bindLong(6, value.accessTime);
        // Each string field, tc included, is checked for null and bound as SQL NULL rather than
        // through bindString; a string column added here would need the same branch.
        if (value.tc == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.tc);
        }
        if (value.tt == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.tt);
        }
        if (value.ti == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.ti);
        }
        if (value.ct == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.ct);
        }
        if (value.ci == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.ci);
        }
        if (value.st == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.st);
        }
        if (value.sci == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sci);
        }
        if (value.cai == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.cai);
        }
        // tct is the one numeric value after accessTime and is bound as a long.
        stmt.bindLong(15, value.tct);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ViewContent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ViewContent record) {
    __db.assertNotSuspendingTransaction();
    // Committed only if the insert returns; if it throws, endTransaction rolls back and the
    // exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfViewContent.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ViewContent> getAll() {
    final String _sql = "SELECT * FROM ViewContent";
    // A pooled query with no arguments, returned to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All fifteen column indexes are resolved before the loop; any missing column throws before
      // rows are read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appCode");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
      final int _cursorIndexOfTc = CursorUtil.getColumnIndexOrThrow(_cursor, "tc");
      final int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
      final int _cursorIndexOfTi = CursorUtil.getColumnIndexOrThrow(_cursor, "ti");
      final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
      final int _cursorIndexOfCi = CursorUtil.getColumnIndexOrThrow(_cursor, "ci");
      final int _cursorIndexOfSt = CursorUtil.getColumnIndexOrThrow(_cursor, "st");
      final int _cursorIndexOfSci = CursorUtil.getColumnIndexOrThrow(_cursor, "sci");
      final int _cursorIndexOfCai = CursorUtil.getColumnIndexOrThrow(_cursor, "cai");
      final int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
      final List<ViewContent> _result = new ArrayList<ViewContent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ViewContent _item;
        // Arguments follow the constructor's order, which matches the column order here; id is set
        // afterwards because the constructor has no id parameter.
        _item = new ViewContent(_cursor.getString(_cursorIndexOfAppCode), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfDeviceId), _cursor.getLong(_cursorIndexOfAccessTime), _cursor.getString(_cursorIndexOfTc), _cursor.getString(_cursorIndexOfTt), _cursor.getString(_cursorIndexOfTi), _cursor.getString(_cursorIndexOfCt), _cursor.getString(_cursorIndexOfCi), _cursor.getString(_cursorIndexOfSt), _cursor.getString(_cursorIndexOfSci), _cursor.getString(_cursorIndexOfCai), _cursor.getInt(_cursorIndexOfTct));
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      // An empty table returns an empty list.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on every path including
      // exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE is acquired before beginTransaction and released after endTransaction.
    // With no WHERE clause it removes every ViewContent row, and on an empty table it removes
    // none.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
