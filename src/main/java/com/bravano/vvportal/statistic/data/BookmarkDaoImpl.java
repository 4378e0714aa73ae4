/*
 * Stores Bookmark records through the given RoomDatabase and hands them back. Insert and delete go
 * through statements prepared once in the constructor, and each runs in its own transaction.
 * getAll queries the whole table and rebuilds one Bookmark per row, filling id afterward. The bind
 * order in the insert adapter and the constructor argument order in getAll both follow the column
 * list of the INSERT.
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

public final class BookmarkDaoImpl implements BookmarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BookmarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // The column as is quoted with backticks because AS is an SQL keyword; an id of 0 becomes
        // NULL through nullif, leaving the key to the database.
        return "INSERT OR ABORT INTO `Bookmark` (`id`,`appCode`,`userId`,`userType`,`deviceId`,`accessTime`,`tc`,`bi`,`bv`,`ap`,`as`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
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
        // bv is a long and is bound whole; the other numbers are ints widened to long.
        stmt.bindLong(9, value.bv);
        stmt.bindLong(10, value.ap);
        stmt.bindLong(11, value.as);
      }
    };
    // Compiled once; deleteAll borrows it with acquire and gives it back with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Bookmark";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Bookmark record) {
    // Fails fast when the calling thread is inside a suspending transaction, before anything is
    // written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR ABORT a constraint conflict throws here, so the commit below never happens.
      __insertionAdapterOfBookmark.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Bookmark> getAll() {
    final String _sql = "SELECT * FROM Bookmark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly, not copied; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appCode");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTime");
      final int _cursorIndexOfTc = CursorUtil.getColumnIndexOrThrow(_cursor, "tc");
      final int _cursorIndexOfBi = CursorUtil.getColumnIndexOrThrow(_cursor, "bi");
      // bv is read with getLong to keep its full range; the other numeric columns use getInt.
      final int _cursorIndexOfBv = CursorUtil.getColumnIndexOrThrow(_cursor, "bv");
      final int _cursorIndexOfAp = CursorUtil.getColumnIndexOrThrow(_cursor, "ap");
      final int _cursorIndexOfAs = CursorUtil.getColumnIndexOrThrow(_cursor, "as");
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bookmark _item;
        _item = new Bookmark(_cursor.getString(_cursorIndexOfAppCode), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfDeviceId), _cursor.getLong(_cursorIndexOfAccessTime), _cursor.getInt(_cursorIndexOfTc), _cursor.getInt(_cursorIndexOfBi), _cursor.getLong(_cursorIndexOfBv), _cursor.getInt(_cursorIndexOfAp), _cursor.getInt(_cursorIndexOfAs));
        // The constructor has no id slot, so the row's id is copied in here.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even if reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the statement is not handed out while still
      // in use.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
