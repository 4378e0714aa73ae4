package com.bravano.vvportal.dict.content.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravano.vvportal.dict.interpret.data.DictContentData;

public final class IndexDaoImpl implements IndexDao {
  private final RoomDatabase __db;

  public IndexDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public DictContentData findById(final int id) {
    final String _sql = "SELECT i.XId AS dictIndexId, i.refId, o.fileName, o.dataOffset, o.dataSize FROM IndexBean i JOIN OffsetBean o ON o.XId = i.offsetXId WHERE i.XId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDictIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "dictIndexId");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "dataOffset");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
      final DictContentData _result;
      if(_cursor.moveToFirst()) {
        final DictContentData _item;
        _item = new DictContentData();
        _item.setDictIndexId(_cursor.getInt(_cursorIndexOfDictIndexId));
        _item.setRefId(_cursor.getString(_cursorIndexOfRefId));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setOffset(_cursor.getInt(_cursorIndexOfOffset));
        _item.setLength(_cursor.getInt(_cursorIndexOfLength));
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DictContentData findByRefId(final String refId) {
    final String _sql = "SELECT i.XId AS dictIndexId, i.refId, o.fileName, o.dataOffset, o.dataSize FROM IndexBean i JOIN OffsetBean o ON o.XId = i.offsetXId WHERE i.refId = ? ORDER BY i.type LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (refId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, refId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDictIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "dictIndexId");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "dataOffset");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
      final DictContentData _result;
      if(_cursor.moveToFirst()) {
        final DictContentData _item;
        _item = new DictContentData();
        _item.setDictIndexId(_cursor.getInt(_cursorIndexOfDictIndexId));
        _item.setRefId(_cursor.getString(_cursorIndexOfRefId));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setOffset(_cursor.getInt(_cursorIndexOfOffset));
        _item.setLength(_cursor.getInt(_cursorIndexOfLength));
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
