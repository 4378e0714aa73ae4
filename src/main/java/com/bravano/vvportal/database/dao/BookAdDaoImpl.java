/*
 * Reads and writes the book_ad table through Room. findById maps the first matching row into a
 * BookAD. insertAll writes a whole list inside one transaction, using the insertion adapter built
 * once in the constructor. Both methods work on the database handle passed at construction and
 * block the calling thread.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.database.model.BookAD;

import java.util.List;

public final class BookAdDaoImpl implements BookAdDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookAD> __insertionAdapterOfBookAD;

  public BookAdDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds each BookAD to the three placeholders in column order. A row that
    // conflicts on a unique key is replaced rather than rejected.
    this.__insertionAdapterOfBookAD = new EntityInsertionAdapter<BookAD>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `book_ad` (`id`,`url`,`duration`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookAD value) {
        stmt.bindLong(1, value.id);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        stmt.bindLong(3, value.duration);
      }
    };
  }

  @Override
  public BookAD findById(final int id) {
    final String _sql = "SELECT * FROM book_ad WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the result lacks the column, instead of reading a wrong index later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final BookAD _result;
      // Only the first row is read. No match gives null instead of an exception.
      if(_cursor.moveToFirst()) {
        _result = new BookAD();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<BookAD> ads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any ad fails to insert, setTransactionSuccessful is skipped and endTransaction rolls
      // back the whole list. An empty list commits with nothing written.
      __insertionAdapterOfBookAD.insert(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
