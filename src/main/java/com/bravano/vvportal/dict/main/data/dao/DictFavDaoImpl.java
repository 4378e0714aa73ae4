/*
 * Implements DictFavDao over the DictFavBean table of a Room database. The constructor prepares a
 * replace-on-conflict insert and two shared delete statements, one filtered by paramEId and one
 * unfiltered. getAll and getFav build a fresh query on each call and map columns by name into
 * DictFavBean objects. Each write runs in its own transaction that commits only when its statement
 * completes. Every method asserts that it is not running inside a suspending transaction. Lookup
 * and delete match favourites by paramEId, while the insert replaces any row it conflicts with.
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

import com.bravano.vvportal.dict.main.data.bean.DictFavBean;

import java.util.ArrayList;
import java.util.List;

public final class DictFavDaoImpl implements DictFavDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DictFavBean> __insertionAdapterOfDictFavBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFav;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DictFavDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDictFavBean = new EntityInsertionAdapter<DictFavBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DictFavBean` (`XId`,`modeName`,`paramEId`,`paramType`,`paramHwArr`,`paramNameArr`,`paramXmlPath`,`paramTxt1`,`paramTxt2`,`paramTxt3`,`prmCollectionId`,`prmCollectionXmlTree`,`favTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DictFavBean value) {
        // XId is bound as a long even when it is 0; the nullif in the SQL does the conversion.
        stmt.bindLong(1, value.getXId());
        // Each string column binds SQL NULL when its getter returns null, so missing values are
        // stored as NULL rather than as text.
        if (value.getModeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModeName());
        }
        if (value.getParamEId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParamEId());
        }
        if (value.getParamType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParamType());
        }
        if (value.getParamHwArr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParamHwArr());
        }
        if (value.getParamNameArr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParamNameArr());
        }
        if (value.getParamXmlPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParamXmlPath());
        }
        if (value.getParamTxt1() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getParamTxt1());
        }
        if (value.getParamTxt2() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getParamTxt2());
        }
        if (value.getParamTxt3() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getParamTxt3());
        }
        if (value.getPrmCollectionId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPrmCollectionId());
        }
        if (value.getPrmCollectionXmlTree() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPrmCollectionXmlTree());
        }
        // favTime is a primitive long, so it needs no null branch.
        stmt.bindLong(13, value.getFavTime());
      }
    };
    // This deletes every row whose paramEId matches, not only the first.
    this.__preparedStmtOfDeleteFav = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DictFavBean WHERE paramEId = ?";
        return _query;
      }
    };
    // Shared statement that empties the whole favourites table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DictFavBean";
        return _query;
      }
    };
  }

  @Override
  public List<DictFavBean> getAll() {
    // There is no ORDER BY, so the list follows whatever order SQLite returns; callers that want
    // newest first must sort by favTime.
    final String _sql = "SELECT * FROM DictFavBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfXId = CursorUtil.getColumnIndexOrThrow(_cursor, "XId");
      final int _cursorIndexOfModeName = CursorUtil.getColumnIndexOrThrow(_cursor, "modeName");
      final int _cursorIndexOfParamEId = CursorUtil.getColumnIndexOrThrow(_cursor, "paramEId");
      final int _cursorIndexOfParamType = CursorUtil.getColumnIndexOrThrow(_cursor, "paramType");
      final int _cursorIndexOfParamHwArr = CursorUtil.getColumnIndexOrThrow(_cursor, "paramHwArr");
      final int _cursorIndexOfParamNameArr = CursorUtil.getColumnIndexOrThrow(_cursor, "paramNameArr");
      final int _cursorIndexOfParamXmlPath = CursorUtil.getColumnIndexOrThrow(_cursor, "paramXmlPath");
      final int _cursorIndexOfParamTxt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramTxt1");
      final int _cursorIndexOfParamTxt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramTxt2");
      final int _cursorIndexOfParamTxt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramTxt3");
      final int _cursorIndexOfPrmCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "prmCollectionId");
      final int _cursorIndexOfPrmCollectionXmlTree = CursorUtil.getColumnIndexOrThrow(_cursor, "prmCollectionXmlTree");
      final int _cursorIndexOfFavTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favTime");
      // The list is sized from the row count, and an empty table returns an empty list, not null.
      final List<DictFavBean> _result = new ArrayList<DictFavBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DictFavBean _item;
        // The constructor takes the eleven text columns. XId and favTime are set afterwards, so
        // any change to those fields must be made both here and in getFav.
        _item = new DictFavBean(_cursor.getString(_cursorIndexOfModeName), _cursor.getString(_cursorIndexOfParamEId), _cursor.getString(_cursorIndexOfParamType), _cursor.getString(_cursorIndexOfParamHwArr), _cursor.getString(_cursorIndexOfParamNameArr), _cursor.getString(_cursorIndexOfParamXmlPath), _cursor.getString(_cursorIndexOfParamTxt1), _cursor.getString(_cursorIndexOfParamTxt2), _cursor.getString(_cursorIndexOfParamTxt3), _cursor.getString(_cursorIndexOfPrmCollectionId), _cursor.getString(_cursorIndexOfPrmCollectionXmlTree));
        // Without these setters the bean would keep default values, and re-inserting it would add
        // a new row instead of replacing this one.
        _item.setXId(_cursor.getInt(_cursorIndexOfXId));
        _item.setFavTime(_cursor.getLong(_cursorIndexOfFavTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DictFavBean getFav(final String eId) {
    // Nothing here limits paramEId to one row; with several matches, moveToFirst takes the first
    // row SQLite returns.
    final String _sql = "SELECT * FROM DictFavBean WHERE paramEId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null eId binds NULL, and paramEId = NULL is never true in SQL, so a null id finds nothing
    // and returns null.
    if (eId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, eId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfXId = CursorUtil.getColumnIndexOrThrow(_cursor, "XId");
      final int _cursorIndexOfModeName = CursorUtil.getColumnIndexOrThrow(_cursor, "modeName");
      final int _cursorIndexOfParamEId = CursorUtil.getColumnIndexOrThrow(_cursor, "paramEId");
      final int _cursorIndexOfParamType = CursorUtil.getColumnIndexOrThrow(_cursor, "paramType");
      final int _cursorIndexOfParamHwArr = CursorUtil.getColumnIndexOrThrow(_cursor, "paramHwArr");
      final int _cursorIndexOfParamNameArr = CursorUtil.getColumnIndexOrThrow(_cursor, "paramNameArr");
      final int _cursorIndexOfParamXmlPath = CursorUtil.getColumnIndexOrThrow(_cursor, "paramXmlPath");
      final int _cursorIndexOfParamTxt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramTxt1");
      final int _cursorIndexOfParamTxt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramTxt2");
      final int _cursorIndexOfParamTxt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramTxt3");
      final int _cursorIndexOfPrmCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "prmCollectionId");
      final int _cursorIndexOfPrmCollectionXmlTree = CursorUtil.getColumnIndexOrThrow(_cursor, "prmCollectionXmlTree");
      final int _cursorIndexOfFavTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favTime");
      final DictFavBean _result;
      // A missing favourite yields null rather than an exception.
      if(_cursor.moveToFirst()) {
        final DictFavBean _item;
        _item = new DictFavBean(_cursor.getString(_cursorIndexOfModeName), _cursor.getString(_cursorIndexOfParamEId), _cursor.getString(_cursorIndexOfParamType), _cursor.getString(_cursorIndexOfParamHwArr), _cursor.getString(_cursorIndexOfParamNameArr), _cursor.getString(_cursorIndexOfParamXmlPath), _cursor.getString(_cursorIndexOfParamTxt1), _cursor.getString(_cursorIndexOfParamTxt2), _cursor.getString(_cursorIndexOfParamTxt3), _cursor.getString(_cursorIndexOfPrmCollectionId), _cursor.getString(_cursorIndexOfPrmCollectionXmlTree));
        _item.setXId(_cursor.getInt(_cursorIndexOfXId));
        _item.setFavTime(_cursor.getLong(_cursorIndexOfFavTime));
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released on every path, including when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertFav(final DictFavBean fav) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if it completes; otherwise endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDictFavBean.insert(fav);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFav(final String eId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens, and it is released
    // in the finally block so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFav.acquire();
    _stmt.bindString(1, eId);
    // A failed delete is rolled back, leaving the favourite stored.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFav.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // Everything is removed in one transaction, so a failure leaves the table unchanged rather
    // than partly emptied.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
