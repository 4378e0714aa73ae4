/*
 * Stores and lists period_set_lesson rows with Room; each row names a book and a company inside a
 * period set. findLessons returns every row for one period set id as a list. insertAll writes a
 * batch of lessons inside one transaction through the adapter built in the constructor.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.entity.PeriodSetLesson;

import java.util.ArrayList;
import java.util.List;

public final class PeriodSetDaoImpl implements PeriodSetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PeriodSetLesson> __insertionAdapterOfPeriodSetLesson;

  public PeriodSetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPeriodSetLesson = new EntityInsertionAdapter<PeriodSetLesson>(__db) {
      @Override
      public String createQuery() {
        // Three placeholders take periodSetId, bookId and companyId in the order bind uses. A row
        // that conflicts on a unique key is replaced.
        return "INSERT OR REPLACE INTO `period_set_lesson` (`periodSetId`,`bookId`,`companyId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeriodSetLesson value) {
        stmt.bindLong(1, value.periodSetId);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.companyId);
      }
    };
  }

  @Override
  public List<PeriodSetLesson> findLessons(final int periodSetId) {
    // Filters only on periodSetId, so the lessons of every company in the set come back together.
    final String _sql = "SELECT * FROM period_set_lesson WHERE periodSetId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, periodSetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPeriodSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "periodSetId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      // Capacity comes from the cursor's row count. A set with no lessons gives an empty list
      // rather than null.
      final List<PeriodSetLesson> _result = new ArrayList<PeriodSetLesson>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Each row gets a fresh object, so the returned items share no state.
        final PeriodSetLesson _item = new PeriodSetLesson();
        _item.periodSetId = _cursor.getInt(_cursorIndexOfPeriodSetId);
        _item.bookId = _cursor.getInt(_cursorIndexOfBookId);
        _item.companyId = _cursor.getInt(_cursorIndexOfCompanyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanup steps run on every exit, including a failed column lookup above.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<PeriodSetLesson> lessons) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All lessons commit together or, if one insert throws, none do. Success is only marked
      // after the whole list is written.
      __insertionAdapterOfPeriodSetLesson.insert(lessons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
