/*
 * Stores and lists lesson_star rows through Room's helpers. insert goes through an insertion
 * adapter that the constructor builds once; the adapter binds all six fields of a LessonStar in
 * column order, and insert runs it inside a transaction. queryItems selects every row for a book
 * and user and maps each one. It looks up each column index by name, so the mapping does not rest
 * on the order of columns in the table.
 */
package com.bravano.vvportal.course.datasource.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class LessonStarDaoImpl implements LessonStarDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LessonStar> __insertionAdapterOfLessonStar;

  public LessonStarDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLessonStar = new EntityInsertionAdapter<LessonStar>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts with a unique key in the table replaces the stored
        // row instead of failing the insert.
        return "INSERT OR REPLACE INTO `lesson_star` (`bookId`,`userId`,`examId`,`libId`,`lessonId`,`starCount`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LessonStar value) {
        stmt.bindLong(1, value.bookId);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.examId);
        stmt.bindLong(4, value.libId);
        stmt.bindLong(5, value.lessonId);
        stmt.bindLong(6, value.starCount);
      }
    };
  }

  @Override
  public List<LessonStar> queryItems(final int bookId, final int userId) {
    final String _sql = "SELECT * FROM lesson_star WHERE bookId = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, bookId);
    _statement.bindLong(2, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if its column is absent. A table missing one of these columns fails at
      // once instead of yielding misread fields.
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfExamId = CursorUtil.getColumnIndexOrThrow(_cursor, "examId");
      final int _cursorIndexOfLibId = CursorUtil.getColumnIndexOrThrow(_cursor, "libId");
      final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
      final int _cursorIndexOfStarCount = CursorUtil.getColumnIndexOrThrow(_cursor, "starCount");
      // The list is sized to the row count up front. No matching rows gives an empty list, not
      // null.
      final List<LessonStar> _result = new ArrayList<LessonStar>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LessonStar _item;
        _item = new LessonStar(_cursor.getInt(_cursorIndexOfBookId), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfExamId), _cursor.getInt(_cursorIndexOfLibId), _cursor.getInt(_cursorIndexOfLessonId), _cursor.getInt(_cursorIndexOfStarCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final LessonStar star) {
    // Room rejects this blocking call inside a suspending transaction. endTransaction in finally
    // rolls the insert back if it throws before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLessonStar.insert(star);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
