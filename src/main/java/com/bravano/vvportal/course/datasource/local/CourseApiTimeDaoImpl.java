/*
 * Implements CourseApiTimeDao on a Room database for the course_api_time table. insert writes a
 * row through a prepared insertion adapter inside a transaction. queryRecord selects by book, user
 * and apiId and maps only the first row back to a CourseAPITime. The field updateTime is stored in
 * and read from the column reqTime.
 */
package com.bravano.vvportal.course.datasource.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CourseApiTimeDaoImpl implements CourseApiTimeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CourseAPITime> __insertionAdapterOfCourseAPITime;

  public CourseApiTimeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once and reused for every insert. Its placeholder order (apiId,
    // reqTime, userId, bookId) must match the bind indices 1 to 4 below.
    this.__insertionAdapterOfCourseAPITime = new EntityInsertionAdapter<CourseAPITime>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing one replace it instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `course_api_time` (`apiId`,`reqTime`,`userId`,`bookId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseAPITime value) {
        stmt.bindLong(1, value.apiId);
        // updateTime is written to the column reqTime, not to a column named updateTime.
        stmt.bindLong(2, value.updateTime);
        stmt.bindLong(3, value.userId);
        stmt.bindLong(4, value.bookId);
      }
    };
  }

  @Override
  public CourseAPITime queryRecord(final int bookId, final int userId, final int apiId) {
    final String _sql = "SELECT * FROM course_api_time WHERE bookId = ? AND userId = ? AND apiId = ?";
    // Three arguments are acquired to match the three placeholders, bound in the order bookId,
    // userId, apiId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, bookId);
    _statement.bindLong(2, userId);
    _statement.bindLong(3, apiId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "apiId");
      // The reqTime column feeds the updateTime constructor argument, mirroring the insert
      // mapping.
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reqTime");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final CourseAPITime _result;
      // Only the first matching row is read. An empty result returns null.
      if(_cursor.moveToFirst()) {
        final CourseAPITime _item;
        _item = new CourseAPITime(_cursor.getInt(_cursorIndexOfApiId), _cursor.getLong(_cursorIndexOfUpdateTime), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfBookId));
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final CourseAPITime record) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if insert does not throw, so a failure leaves the
    // transaction uncommitted when endTransaction runs.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourseAPITime.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
