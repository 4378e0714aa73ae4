/*
 * Writes FlowLog records into the FlowLog table and reads them back as the narrower UsedBand type,
 * through the RoomDatabase given to the constructor. Rows go in one at a time via insert,
 * getByTime returns those at or before a cut-off time, and deleteAll empties the table. The write
 * methods each run in a transaction.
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

public final class UsedBandDaoImpl implements UsedBandDao {
  private final RoomDatabase __db;

  /**
   * Binds FlowLog fields, including mt and ft, which UsedBand does not carry.
   */
  private final EntityInsertionAdapter<FlowLog> __insertionAdapterOfFlowLog;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UsedBandDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFlowLog = new EntityInsertionAdapter<FlowLog>(__db) {
      @Override
      public String createQuery() {
        // nullif passes an id of 0 as NULL and any other id unchanged; OR ABORT makes a constraint
        // violation throw from insert.
        return "INSERT OR ABORT INTO `FlowLog` (`id`,`appCode`,`userId`,`userType`,`deviceId`,`accessTime`,`tc`,`bi`,`et`,`sz`,`mt`,`it`,`ft`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FlowLog value) {
        // Indexes follow the column list above: et is 9 and sz is 10, before mt, it and ft.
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
        stmt.bindLong(7, value.tc);
        stmt.bindLong(8, value.bi);
        stmt.bindLong(9, value.et);
        stmt.bindLong(10, value.sz);
        stmt.bindLong(11, value.mt);
        stmt.bindLong(12, value.it);
        stmt.bindLong(13, value.ft);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so deleteAll removes every FlowLog row, including rows later than
        // any time passed to getByTime.
        final String _query = "DELETE FROM FlowLog";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FlowLog record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFlowLog.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UsedBand> getByTime(final long time) {
    // The cut-off is inclusive: with time 1000, rows with accessTime 999 and 1000 are returned and
    // 1001 is not.
    final String _sql = "SELECT * FROM FlowLog WHERE accessTime <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, time);
    // Checked after binding but before the query runs; a call from inside a suspending transaction
    // fails here.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // id, deviceId, mt and ft come back in SELECT * but are never looked up, so they are dropped
      // from each UsedBand.
      final int _cursorIndexOfAppCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appCode");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
      final int _cursorIndexOfTc = CursorUtil.getColumnIndexOrThrow(_cursor, "tc");
      final int _cursorIndexOfBi = CursorUtil.getColumnIndexOrThrow(_cursor, "bi");
      final int _cursorIndexOfIt = CursorUtil.getColumnIndexOrThrow(_cursor, "it");
      final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
      final int _cursorIndexOfSz = CursorUtil.getColumnIndexOrThrow(_cursor, "sz");
      // No matching rows gives an empty list, not null.
      final List<UsedBand> _result = new ArrayList<UsedBand>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UsedBand _item;
        _item = new UsedBand(_cursor.getString(_cursorIndexOfAppCode), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getLong(_cursorIndexOfAccessTime), _cursor.getInt(_cursorIndexOfTc), _cursor.getInt(_cursorIndexOfBi), _cursor.getInt(_cursorIndexOfIt), _cursor.getInt(_cursorIndexOfEt), _cursor.getLong(_cursorIndexOfSz));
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
    // Released only after endTransaction, so the shared statement is not reused while this delete
    // is open.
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
