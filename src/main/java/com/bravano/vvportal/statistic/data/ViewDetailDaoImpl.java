/*
 * Implements ViewDetailDao on a Room database. The constructor builds one insertion adapter and
 * one shared delete statement, and the methods reuse them on each call. insert and deleteAll each
 * run in their own transaction, so a failure leaves the table as it was. getAll reads every row
 * through a cursor and maps it back to a ViewDetail.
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

public final class ViewDetailDaoImpl implements ViewDetailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ViewDetail> __insertionAdapterOfViewDetail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ViewDetailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewDetail = new EntityInsertionAdapter<ViewDetail>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new record is inserted without its own key,
        // because the constructor leaves its id at 0. A nonzero id goes in as given. OR ABORT
        // makes a constraint conflict throw instead of silently replacing or skipping the row.
        return "INSERT OR ABORT INTO `ViewDetail` (`id`,`appCode`,`userId`,`userType`,`deviceId`,`accessTime`,`tc`,`tt`,`ti`,`bot`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ViewDetail value) {
        // Bind positions are 1-based and follow the column list in the query above, so moving a
        // column means moving its bind too.
        stmt.bindLong(1, value.id);
        // A null string has to go through bindNull, because bindString does not accept null.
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
        stmt.bindLong(7, value.tc);
        stmt.bindLong(8, value.tt);
        stmt.bindLong(9, value.ti);
        stmt.bindLong(10, value.bot);
        stmt.bindLong(11, value.tct);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ViewDetail";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ViewDetail record) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfViewDetail.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ViewDetail> getAll() {
    final String _sql = "SELECT * FROM ViewDetail";
    // This is a pooled query with no arguments, and it must be released in the finally block so it
    // returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is given.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the table's column order does not matter, but a missing
      // column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appCode");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
      final int _cursorIndexOfTc = CursorUtil.getColumnIndexOrThrow(_cursor, "tc");
      final int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
      final int _cursorIndexOfTi = CursorUtil.getColumnIndexOrThrow(_cursor, "ti");
      final int _cursorIndexOfBot = CursorUtil.getColumnIndexOrThrow(_cursor, "bot");
      final int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
      // The list is sized to the row count. An empty table gives an empty list, not null.
      final List<ViewDetail> _result = new ArrayList<ViewDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ViewDetail _item;
        _item = new ViewDetail(_cursor.getString(_cursorIndexOfAppCode), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfDeviceId), _cursor.getLong(_cursorIndexOfAccessTime), _cursor.getInt(_cursorIndexOfTc), _cursor.getInt(_cursorIndexOfTt), _cursor.getInt(_cursorIndexOfTi), _cursor.getInt(_cursorIndexOfBot), _cursor.getInt(_cursorIndexOfTct));
        // The constructor takes no id, so the id is set afterwards from the row's key.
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared compiled statement is taken before the transaction starts. It is given back only
    // after the transaction ends, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned but not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
