/*
 * Reads and writes book_ad_rule rows with Room, looked up by the pair of book ids. find maps the
 * first row matching both ids into a BookADRule. insert writes one rule in its own transaction
 * through the adapter built in the constructor.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.database.model.BookADRule;

public final class BookAdRuleDaoImpl implements BookAdRuleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookADRule> __insertionAdapterOfBookADRule;

  public BookAdRuleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookADRule = new EntityInsertionAdapter<BookADRule>(__db) {
      @Override
      public String createQuery() {
        // Columns are bound as skipStatus, bookId, bookCId, matching bind below. A row that
        // conflicts on a unique key is replaced instead of failing the insert.
        return "INSERT OR REPLACE INTO `book_ad_rule` (`skipStatus`,`bookId`,`bookCId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookADRule value) {
        stmt.bindLong(1, value.skipStatus);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.bookCId);
      }
    };
  }

  @Override
  public BookADRule find(final int bookId, final int bookCId) {
    // Both ids must match. For example, bookId 7 with bookCId 2 does not find a row stored as 7
    // and 3.
    final String _sql = "SELECT * FROM book_ad_rule WHERE bookId=? AND bookCId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, bookId);
    _statement.bindLong(2, bookCId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSkipStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "skipStatus");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookCId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCId");
      final BookADRule _result;
      // When several rows match, only the first the cursor returns is used. When none match, the
      // result is null.
      if(_cursor.moveToFirst()) {
        _result = new BookADRule();
        _result.skipStatus = _cursor.getInt(_cursorIndexOfSkipStatus);
        _result.bookId = _cursor.getInt(_cursorIndexOfBookId);
        _result.bookCId = _cursor.getInt(_cursorIndexOfBookCId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement handed back to Room's pool on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final BookADRule rule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One row in a transaction. An exception skips setTransactionSuccessful, so endTransaction
      // rolls the row back.
      __insertionAdapterOfBookADRule.insert(rule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
