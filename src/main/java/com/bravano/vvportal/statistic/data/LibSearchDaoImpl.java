/*
 * Persists LibSearch records in the LibSearch table of a Room database and offers three
 * operations: add one, read all, and remove all. The constructor sets up an insertion adapter,
 * whose INSERT text and bind step are matched position by position over 17 columns, and a single
 * reusable DELETE. insert and deleteAll each commit only when their statement returns without
 * throwing. getAll turns every row into a LibSearch through its constructor and then sets id.
 * Adding or reordering a field means changing the column list, the bind positions and the getAll
 * lookups together.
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

public final class LibSearchDaoImpl implements LibSearchDao {
  /**
   * All transactions and queries in this class run on this database.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the bind step used for each insert call.
   */
  private final EntityInsertionAdapter<LibSearch> __insertionAdapterOfLibSearch;

  /**
   * A compiled DELETE that deleteAll borrows and returns on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LibSearchDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLibSearch = new EntityInsertionAdapter<LibSearch>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved LibSearch is stored with NULL in id,
        // while a nonzero id is kept as given. OR ABORT makes a constraint clash throw out of
        // insert.
        return "INSERT OR ABORT INTO `LibSearch` (`id`,`appCode`,`userId`,`userType`,`deviceId`,`accessTime`,`tc`,`bi`,`bv`,`ip`,`kw`,`adv`,`advt`,`sco`,`pn`,`pco`,`coi`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LibSearch value) {
        // Positions are 1-based in column-list order; for example, ip is the tenth ?, kw the
        // eleventh and coi the seventeenth.
        stmt.bindLong(1, value.id);
        // bindString rejects null, so each nullable text field is checked first and bound with
        // bindNull when missing.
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
        stmt.bindLong(9, value.bv);
        stmt.bindLong(10, value.ip);
        // The same null check covers kw, advt and sco, at positions 11, 13 and 14.
        if (value.kw == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.kw);
        }
        stmt.bindLong(12, value.adv);
        if (value.advt == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.advt);
        }
        if (value.sco == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sco);
        }
        stmt.bindLong(15, value.pn);
        stmt.bindLong(16, value.pco);
        stmt.bindLong(17, value.coi);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LibSearch";
        return _query;
      }
    };
  }

  /**
   * A null record throws NullPointerException when bind reads value.id.
   */
  @Override
  public void insert(final LibSearch record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When this throws, setTransactionSuccessful never runs, so endTransaction rolls back and
      // the exception propagates.
      __insertionAdapterOfLibSearch.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LibSearch> getAll() {
    final String _sql = "SELECT * FROM LibSearch";
    // A pooled query object with zero bound arguments; it goes back to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null argument means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is found by name, so column order in SELECT * is irrelevant, but a missing
      // name throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appCode");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
      final int _cursorIndexOfTc = CursorUtil.getColumnIndexOrThrow(_cursor, "tc");
      final int _cursorIndexOfBi = CursorUtil.getColumnIndexOrThrow(_cursor, "bi");
      final int _cursorIndexOfBv = CursorUtil.getColumnIndexOrThrow(_cursor, "bv");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfKw = CursorUtil.getColumnIndexOrThrow(_cursor, "kw");
      final int _cursorIndexOfAdv = CursorUtil.getColumnIndexOrThrow(_cursor, "adv");
      final int _cursorIndexOfAdvt = CursorUtil.getColumnIndexOrThrow(_cursor, "advt");
      final int _cursorIndexOfSco = CursorUtil.getColumnIndexOrThrow(_cursor, "sco");
      final int _cursorIndexOfPn = CursorUtil.getColumnIndexOrThrow(_cursor, "pn");
      final int _cursorIndexOfPco = CursorUtil.getColumnIndexOrThrow(_cursor, "pco");
      final int _cursorIndexOfCoi = CursorUtil.getColumnIndexOrThrow(_cursor, "coi");
      // Sized to the row count. An empty table returns an empty list, not null.
      final List<LibSearch> _result = new ArrayList<LibSearch>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LibSearch _item;
        // Text columns holding NULL come back as null, so kw, advt and sco keep any null they were
        // stored with. bv is read with getLong to match its long field.
        _item = new LibSearch(_cursor.getString(_cursorIndexOfAppCode), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfDeviceId), _cursor.getLong(_cursorIndexOfAccessTime), _cursor.getInt(_cursorIndexOfTc), _cursor.getInt(_cursorIndexOfBi), _cursor.getLong(_cursorIndexOfBv), _cursor.getInt(_cursorIndexOfIp), _cursor.getString(_cursorIndexOfKw), _cursor.getInt(_cursorIndexOfAdv), _cursor.getString(_cursorIndexOfAdvt), _cursor.getString(_cursorIndexOfSco), _cursor.getInt(_cursorIndexOfPn), _cursor.getInt(_cursorIndexOfPco), _cursor.getInt(_cursorIndexOfCoi));
        // id is not a constructor parameter, so it is filled in here.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, so both happen even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Gives the shared statement when no other call is using it, and a new one otherwise.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is not used; an empty table simply commits with nothing
      // removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Comes after endTransaction, so the statement is freed even on failure.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
