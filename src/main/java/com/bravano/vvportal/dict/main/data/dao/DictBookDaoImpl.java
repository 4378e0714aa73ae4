/*
 * Implements DictBookDao on a Room database with SQL written out by hand. The constructor prepares
 * a replace-on-conflict insert adapter and a shared delete statement once. getBook reads at most
 * one row and maps it into a DictBook; clear deletes every row; insertBook writes one book. Each
 * write runs in its own transaction that commits only if the statement completes. Every method
 * first asserts that it is not running inside a suspending transaction.
 */
package com.bravano.vvportal.dict.main.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.dict.main.data.bean.DictBook;

public final class DictBookDaoImpl implements DictBookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DictBook> __insertionAdapterOfDictBook;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public DictBookDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Builds the insert once and reuses it. insert() binds a book into it, and OR REPLACE
    // overwrites any stored row the new one conflicts with instead of failing.
    this.__insertionAdapterOfDictBook = new EntityInsertionAdapter<DictBook>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DictBook` (`companyId`,`companyIdentifier`,`bookId`,`bookIdentifier`,`seriesId`,`seriesIdentifier`,`categoryId`,`appId`,`base`,`searchLimit`,`periodAuthorized`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DictBook value) {
        stmt.bindLong(1, value.getCompanyId());
        // Nullable string columns bind SQL NULL when the getter returns null. The int columns
        // companyId, bookId, appId and searchLimit are bound directly as longs.
        if (value.getCompanyIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyIdentifier());
        }
        stmt.bindLong(3, value.getBookId());
        if (value.getBookIdentifier() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookIdentifier());
        }
        if (value.getSeriesId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSeriesId());
        }
        if (value.getSeriesIdentifier() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeriesIdentifier());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryId());
        }
        stmt.bindLong(8, value.getAppId());
        if (value.getBase() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBase());
        }
        stmt.bindLong(10, value.getSearchLimit());
        // SQLite has no boolean type, so the flag is stored as 1 or 0. getBook turns it back with
        // != 0.
        final int _tmp11 = value.isPeriodAuthorized() ? 1 : 0;
        stmt.bindLong(11, _tmp11);
      }
    };
    // The statement is reused across clear() calls, so every acquire must be paired with a
    // release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DictBook";
        return _query;
      }
    };
  }

  @Override
  public DictBook getBook() {
    // There is no ORDER BY, so if several rows exist, which one comes back is up to SQLite.
    final String _sql = "SELECT * FROM DictBook LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the read does not depend on column order; a missing
      // column throws.
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfCompanyIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIdentifier");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "bookIdentifier");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
      final int _cursorIndexOfSeriesIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesIdentifier");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfBase = CursorUtil.getColumnIndexOrThrow(_cursor, "base");
      final int _cursorIndexOfSearchLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "searchLimit");
      final int _cursorIndexOfPeriodAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "periodAuthorized");
      final DictBook _result;
      // An empty table yields null, so callers must handle a missing book.
      if(_cursor.moveToFirst()) {
        final DictBook _item;
        // The arguments follow the DictBook constructor order, and periodAuthorized is rebuilt
        // from its stored 0 or 1.
        _item = new DictBook(_cursor.getInt(_cursorIndexOfCompanyId), _cursor.getString(_cursorIndexOfCompanyIdentifier), _cursor.getInt(_cursorIndexOfBookId), _cursor.getString(_cursorIndexOfBookIdentifier), _cursor.getString(_cursorIndexOfSeriesId), _cursor.getString(_cursorIndexOfSeriesIdentifier), _cursor.getString(_cursorIndexOfCategoryId), _cursor.getInt(_cursorIndexOfAppId), _cursor.getString(_cursorIndexOfBase), _cursor.getInt(_cursorIndexOfSearchLimit), _cursor.getInt(_cursorIndexOfPeriodAuthorized) != 0);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed on every path, including when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    // Without setTransactionSuccessful, endTransaction rolls back, so an exception during the
    // delete leaves the rows in place.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insertBook(final DictBook book) {
    __db.assertNotSuspendingTransaction();
    // This uses the same pattern as clear(): the insert commits only if it completes without
    // throwing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDictBook.insert(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
