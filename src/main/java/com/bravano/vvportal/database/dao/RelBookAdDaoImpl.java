/*
 * Links book ads to books in rel_book_ad using Room. findByBook lists every link row for one pair
 * of book ids. insertAll stores a batch of links inside one transaction through the adapter built
 * in the constructor.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.database.model.RelBookAD;

import java.util.ArrayList;
import java.util.List;

public final class RelBookAdDaoImpl implements RelBookAdDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RelBookAD> __insertionAdapterOfRelBookAD;

  public RelBookAdDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRelBookAD = new EntityInsertionAdapter<RelBookAD>(__db) {
      @Override
      public String createQuery() {
        // Bound as bookADId, bookId, bookCId. A row that conflicts on a unique key is replaced
        // instead of aborting the batch.
        return "INSERT OR REPLACE INTO `rel_book_ad` (`bookADId`,`bookId`,`bookCId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelBookAD value) {
        stmt.bindLong(1, value.bookADId);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.bookCId);
      }
    };
  }

  @Override
  public List<RelBookAD> findByBook(final int bookId, final int bookCId) {
    // Both ids are required. Several ads of one book pair come back as several rows.
    final String _sql = "SELECT * FROM rel_book_ad WHERE bookId=? AND bookCId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, bookId);
    _statement.bindLong(2, bookCId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookADId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookADId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookCId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCId");
      // Presized to the row count. A book with no ads yields an empty list, not null.
      final List<RelBookAD> _result = new ArrayList<RelBookAD>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Each row gets its own object, filled from the column indexes looked up once before the
        // loop.
        final RelBookAD _item = new RelBookAD();
        _item.bookADId = _cursor.getInt(_cursorIndexOfBookADId);
        _item.bookId = _cursor.getInt(_cursorIndexOfBookId);
        _item.bookCId = _cursor.getInt(_cursorIndexOfBookCId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a row fails to map, so the cursor never stays open and the statement goes
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<RelBookAD> rels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure on any link rolls back the whole list, since success is only marked after insert
      // returns.
      __insertionAdapterOfRelBookAD.insert(rels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
