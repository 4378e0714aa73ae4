/*
 * Runs both history reads against the Room database passed to the constructor. Each method
 * acquires a pooled RoomSQLiteQuery, binds its arguments in placeholder order, checks it is not
 * inside a suspending transaction, maps cursor columns by name, and closes the cursor and releases
 * the statement in finally. queryByOffsetXId maps at most one row to a HotWordFullData or returns
 * null. findByEIds builds an IN list sized to its argument and maps every row to a FavContent.
 */
package com.bravano.vvportal.dict.content.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.bravano.vvportal.dict.content.bean.HotWordFullData;
import com.bravano.vvportal.dict.fav.FavContent;

import java.util.ArrayList;
import java.util.List;

public final class HistoryDaoImpl implements HistoryDao {
  private final RoomDatabase __db;

  public HistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public HotWordFullData queryByOffsetXId(final int offsetXId) {
    // Joins each index row to its entry and, where one exists, its translation. The LEFT JOIN
    // keeps index rows without a translation, and translation then reads as null. When several
    // index rows share the offset id, ORDER BY i.type LIMIT 1 keeps the one with the lowest type.
    final String _sql = "SELECT i.XId, i.wordValue, e.value, t.translation, i.offsetXId, i.entryXId, i.refId, i.prtId FROM IndexBean i JOIN EntryBean e ON e.XId = i.entryXId LEFT JOIN TranslationBean t ON t.XId = i.translationXId WHERE i.offsetXId = ? ORDER BY i.type LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, offsetXId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in the SELECT does not matter. A column missing
      // from the result throws instead of reading the wrong field.
      final int _cursorIndexOfXId = CursorUtil.getColumnIndexOrThrow(_cursor, "XId");
      final int _cursorIndexOfWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "wordValue");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "translation");
      final int _cursorIndexOfOffsetXId = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetXId");
      final int _cursorIndexOfEntryXId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryXId");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfPrtId = CursorUtil.getColumnIndexOrThrow(_cursor, "prtId");
      final HotWordFullData _result;
      // An offset id with no matching index and entry rows gives null, so callers must handle that
      // case.
      if(_cursor.moveToFirst()) {
        final HotWordFullData _item;
        _item = new HotWordFullData(_cursor.getInt(_cursorIndexOfXId), _cursor.getString(_cursorIndexOfWordValue), _cursor.getString(_cursorIndexOfValue), _cursor.getString(_cursorIndexOfTranslation), _cursor.getInt(_cursorIndexOfOffsetXId), _cursor.getInt(_cursorIndexOfEntryXId), _cursor.getString(_cursorIndexOfRefId), _cursor.getString(_cursorIndexOfPrtId));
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
  public List<FavContent> findByEIds(final List<String> eIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only index rows of type 0 are joined. An entry with no type-0 index row is dropped, and an
    // entry with several appears once per row. offsetXId is selected twice so FavContent receives
    // it as both the offset and the content id.
    _stringBuilder.append("SELECT e.id AS eId, e.value AS entries, e.XId AS entryXId, i.offsetXId, i.offsetXId AS contentId FROM EntryBean e JOIN IndexBean i ON i.entryXId = e.XId AND i.type = 0 WHERE e.id IN (");
    final int _inputSize = eIds.size();
    // Adds one placeholder per id, so three ids give IN (?,?,?). An empty list leaves the
    // parentheses empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _eId : eIds) {
      // A null id binds NULL, which IN never matches, so it adds no rows.
      if (_eId == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _eId);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEId = CursorUtil.getColumnIndexOrThrow(_cursor, "eId");
      final int _cursorIndexOfEntries = CursorUtil.getColumnIndexOrThrow(_cursor, "entries");
      final int _cursorIndexOfEntryXId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryXId");
      final int _cursorIndexOfOffsetXId = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetXId");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      // The list starts sized to the row count, and rows are added in cursor order.
      final List<FavContent> _result = new ArrayList<FavContent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavContent _item;
        _item = new FavContent(_cursor.getString(_cursorIndexOfEId), _cursor.getString(_cursorIndexOfEntries), _cursor.getInt(_cursorIndexOfEntryXId), _cursor.getInt(_cursorIndexOfOffsetXId), _cursor.getInt(_cursorIndexOfContentId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
