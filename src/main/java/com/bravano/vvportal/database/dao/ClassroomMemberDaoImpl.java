/*
 * Reads and writes user_classroom links with Room. findByUser collects every row for one user into
 * a list. insertAll stores a batch of links in one transaction through the adapter built in the
 * constructor.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.entity.UserClassroom;

import java.util.ArrayList;
import java.util.List;

public final class ClassroomMemberDaoImpl implements ClassroomMemberDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserClassroom> __insertionAdapterOfUserClassroom;

  public ClassroomMemberDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserClassroom = new EntityInsertionAdapter<UserClassroom>(__db) {
      @Override
      public String createQuery() {
        // A link that conflicts on a unique key replaces the stored row, so that conflict does not
        // fail the batch.
        return "INSERT OR REPLACE INTO `user_classroom` (`userId`,`classroomId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserClassroom value) {
        stmt.bindLong(1, value.userId);
        stmt.bindLong(2, value.classroomId);
      }
    };
  }

  @Override
  public List<UserClassroom> findByUser(final int userId) {
    final String _sql = "SELECT * FROM user_classroom WHERE userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
      // The list is presized to the row count. A user with no rows gets an empty list, never null.
      final List<UserClassroom> _result = new ArrayList<UserClassroom>(_cursor.getCount());
      // moveToNext starts before the first row, so every matching row is read once, in the order
      // the query returns them.
      while(_cursor.moveToNext()) {
        final UserClassroom _item = new UserClassroom();
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.classroomId = _cursor.getInt(_cursorIndexOfClassroomId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs in finally whether the loop finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<UserClassroom> classrooms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Example: with three links where the second fails, none are stored. The transaction is
      // never marked successful, so endTransaction also rolls back the first.
      __insertionAdapterOfUserClassroom.insert(classrooms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
