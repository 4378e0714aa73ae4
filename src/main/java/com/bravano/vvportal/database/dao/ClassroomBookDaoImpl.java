/*
 * Maps classroom_book rows to ClassroomBook objects with Room. find looks up the row for a user,
 * book and company triple and builds the result through the four-argument constructor. insert
 * writes one row inside a transaction, using the insertion adapter created once in the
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

import com.bravano.vvportal.entity.ClassroomBook;

public final class ClassroomBookDaoImpl implements ClassroomBookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ClassroomBook> __insertionAdapterOfClassroomBook;

  public ClassroomBookDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClassroomBook = new EntityInsertionAdapter<ClassroomBook>(__db) {
      @Override
      public String createQuery() {
        // Four placeholders are bound from userId, bookId, companyId and classroomId in that
        // order. A row conflicting on a unique key is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `classroom_book` (`userId`,`bookId`,`companyId`,`classroomId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassroomBook value) {
        stmt.bindLong(1, value.userId);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.companyId);
        stmt.bindLong(4, value.classroomId);
      }
    };
  }

  @Override
  public ClassroomBook find(final int userId, final int bookId, final int companyId) {
    // All three ids must match, so the same user and book under another company is a different
    // row.
    final String _sql = "SELECT * FROM classroom_book WHERE userId=? AND bookId=? AND companyId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, bookId);
    _statement.bindLong(3, companyId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
      final ClassroomBook _result;
      if(_cursor.moveToFirst()) {
        // Values are passed in the order userId, bookId, companyId, classroomId. This order must
        // match the parameters of the ClassroomBook constructor, or the ids are silently mixed up.
        _result = new ClassroomBook(_cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfBookId),
                _cursor.getInt(_cursorIndexOfCompanyId), _cursor.getInt(_cursorIndexOfClassroomId));
      } else {
        // No matching row yields null, which callers must check for.
        _result = null;
      }
      return _result;
    } finally {
      // Runs in finally, so a mapping failure still frees the cursor and the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ClassroomBook classroomBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed insert leaves the transaction unmarked, so endTransaction rolls it back.
      __insertionAdapterOfClassroomBook.insert(classroomBook);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
