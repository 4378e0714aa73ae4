/*
 * Runs the search-history table's SQL on a Room database. The constructor builds an insertion
 * adapter and two shared delete statements once, and every call reuses them. Each call first
 * asserts that it is not inside a suspending transaction. Each write runs in its own transaction,
 * which is ended in finally, so a write that throws is rolled back. The read maps every column of
 * every row into a SearchHistory, newest time first.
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

import com.bravano.vvportal.dict.main.data.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that clashes with an existing one on a unique key replaces it
   * instead of failing.
   */
  private final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

  /**
   * Shared statements are compiled once and reused. Each call must release what it acquires, which
   * deleteHistory and clearHistories do in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  private final SharedSQLiteStatement __preparedStmtOfClearHistories;

  public SearchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SearchHistory` (`indexXId`,`wordValue`,`showWordValue`,`translationValue`,`type`,`offsetXId`,`entryXId`,`refId`,`prtId`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        stmt.bindLong(1, value.getIndexXId());
        // Each nullable text column is bound as SQL NULL when its getter returns null, instead of
        // passing null to bindString.
        if (value.getWordValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWordValue());
        }
        if (value.getShowWordValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShowWordValue());
        }
        if (value.getTranslationValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTranslationValue());
        }
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getOffsetXId());
        stmt.bindLong(7, value.getEntryXId());
        if (value.getRefId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRefId());
        }
        if (value.getPrtId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPrtId());
        }
        stmt.bindLong(10, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchHistory WHERE indexXId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchHistory";
        return _query;
      }
    };
  }

  @Override
  public List<SearchHistory> getHistories() {
    // Returns the newest rows first: times 100, 300 and 200 are read back as 300, 200, 100.
    final String _sql = "SELECT * FROM SearchHistory ORDER BY time DESC";
    // The 0 is the number of bound arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, by name, before the loop. A column missing from the
      // table makes this throw instead of reading the wrong data.
      final int _cursorIndexOfIndexXId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexXId");
      final int _cursorIndexOfWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "wordValue");
      final int _cursorIndexOfShowWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "showWordValue");
      final int _cursorIndexOfTranslationValue = CursorUtil.getColumnIndexOrThrow(_cursor, "translationValue");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOffsetXId = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetXId");
      final int _cursorIndexOfEntryXId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryXId");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfPrtId = CursorUtil.getColumnIndexOrThrow(_cursor, "prtId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The list is sized to the row count. An empty table gives an empty list, not null.
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchHistory _item;
        // Arguments follow SearchHistory's constructor order. A NULL text column comes back as
        // null from getString.
        _item = new SearchHistory(_cursor.getInt(_cursorIndexOfIndexXId), _cursor.getString(_cursorIndexOfWordValue), _cursor.getString(_cursorIndexOfShowWordValue), _cursor.getString(_cursorIndexOfTranslationValue), _cursor.getInt(_cursorIndexOfType), _cursor.getInt(_cursorIndexOfOffsetXId), _cursor.getInt(_cursorIndexOfEntryXId), _cursor.getString(_cursorIndexOfRefId), _cursor.getString(_cursorIndexOfPrtId), _cursor.getLong(_cursorIndexOfTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the query object goes back to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertHistory(final SearchHistory history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Room's insertion adapter binds the entity and executes the INSERT OR REPLACE built above.
      __insertionAdapterOfSearchHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHistory(final SearchHistory history) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
    // Only indexXId is bound; the other fields of history are ignored. Every row with that id is
    // deleted, and no match deletes nothing without an error.
    _stmt.bindLong(1, history.getIndexXId());
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the next deleteHistory call can reuse the same
      // compiled statement.
      __preparedStmtOfDeleteHistory.release(_stmt);
    }
  }

  @Override
  public void clearHistories() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearHistories.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; an empty table is left as it is.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearHistories.release(_stmt);
    }
  }
}
