/*
 * Runs the dictionary index reads against the Room database it is given. Every method follows one
 * cycle: acquire a pooled statement, bind arguments in placeholder order, query, map columns by
 * name, then close the cursor and release the statement in finally. findById and findByRefId each
 * resolve one index row joined to its OffsetBean, which supplies the page file name, data offset
 * and size, or they return null. The two searches page through index rows by a LIKE pattern and a
 * set of types. findRandomHotWords samples type-0 rows, and getOffsetCount counts offset rows.
 */
package com.bravano.vvportal.dict.content.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;

import java.util.ArrayList;
import java.util.List;

public final class IndexDaoImpl implements IndexDao {
  private final RoomDatabase __db;

  public IndexDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public DictContentData findById(final int id) {
    // The inner JOIN drops index rows that have no OffsetBean. When several index rows point at
    // the same offset, ORDER BY i.type LIMIT 1 lets the row with the lowest type supply the word
    // and refId.
    final String _sql = "SELECT i.offsetXId, i.XId AS dictIndexId, i.wordValue, i.refId, o.fileName, o.dataOffset, o.dataSize FROM IndexBean i JOIN OffsetBean o ON o.XId = i.offsetXId WHERE i.offsetXId = ? ORDER BY i.type LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Lookups by name make the SELECT order irrelevant, but the constructor call below must pass
      // them as offsetXId, dictIndexId, wordValue, refId, fileName, dataOffset, dataSize.
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetXId");
      final int _cursorIndexOfDictIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "dictIndexId");
      final int _cursorIndexOfWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "wordValue");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "dataOffset");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
      final DictContentData _result;
      // An id with no matching index row, or no offset row, gives null.
      if(_cursor.moveToFirst()) {
        final DictContentData _item;
        _item = new DictContentData(_cursor.getInt(_cursorIndexOfPosition), _cursor.getInt(_cursorIndexOfDictIndexId), _cursor.getString(_cursorIndexOfWordValue), _cursor.getString(_cursorIndexOfRefId), _cursor.getString(_cursorIndexOfFileName), _cursor.getInt(_cursorIndexOfOffset), _cursor.getInt(_cursorIndexOfLength));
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
    final String _sql = "SELECT i.offsetXId, i.XId AS dictIndexId, i.wordValue, i.refId, o.fileName, o.dataOffset, o.dataSize FROM IndexBean i JOIN OffsetBean o ON o.XId = i.offsetXId WHERE i.refId = ? ORDER BY i.type LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null refId binds NULL. refId = NULL is never true in SQL, so the method returns null
    // rather than rows lacking a refId.
    if (refId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, refId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetXId");
      final int _cursorIndexOfDictIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "dictIndexId");
      final int _cursorIndexOfWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "wordValue");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "dataOffset");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
      final DictContentData _result;
      if(_cursor.moveToFirst()) {
        final DictContentData _item;
        _item = new DictContentData(_cursor.getInt(_cursorIndexOfPosition), _cursor.getInt(_cursorIndexOfDictIndexId), _cursor.getString(_cursorIndexOfWordValue), _cursor.getString(_cursorIndexOfRefId), _cursor.getString(_cursorIndexOfFileName), _cursor.getInt(_cursorIndexOfOffset), _cursor.getInt(_cursorIndexOfLength));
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
  public List<DictSearchItem> searchByWord(final String pattern, final List<Integer> types, final int limit, final int offset) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // pattern is used as the LIKE pattern as it stands, with backslash as the escape character.
    // Callers therefore supply their own % or _ wildcards and put a backslash before any literal
    // %, _ or backslash. The LEFT JOIN keeps words without a translation, with translationValue
    // null.
    _stringBuilder.append("SELECT i.XId AS indexXId, i.wordValue, e.value AS showWordValue, t.translation AS translationValue, i.type, i.offsetXId, i.entryXId, i.refId, i.prtId FROM IndexBean i JOIN EntryBean e ON e.XId = i.entryXId LEFT JOIN TranslationBean t ON t.XId = i.translationXId WHERE i.wordValue LIKE ? ESCAPE '\\' AND i.type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY i.XId LIMIT ? OFFSET ?");
    final String _sql = _stringBuilder.toString();
    // The statement holds the pattern, one slot per type, then limit and offset. With types [0, 1]
    // the pattern is ?1, the types are ?2 and ?3, LIMIT is ?4 and OFFSET is ?5, which makes 3 + 2
    // slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3 + _inputSize);
    int _argIndex = 1;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    // Type slots start right after the pattern. After the loop, _argIndex points at the LIMIT
    // slot.
    _argIndex = 2;
    // A null type binds NULL, which IN never matches. An empty types list leaves the IN list
    // empty.
    for (Integer _type : types) {
      if (_type == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _type);
      }
      _argIndex ++;
    }
    // ORDER BY i.XId keeps pages consistent between calls: with limit 20, offset 40 returns rows
    // 41 to 60 of the ordered matches.
    _statement.bindLong(_argIndex, limit);
    _statement.bindLong(_argIndex + 1, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexXId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexXId");
      final int _cursorIndexOfWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "wordValue");
      final int _cursorIndexOfShowWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "showWordValue");
      final int _cursorIndexOfTranslationValue = CursorUtil.getColumnIndexOrThrow(_cursor, "translationValue");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOffsetXId = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetXId");
      final int _cursorIndexOfEntryXId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryXId");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfPrtId = CursorUtil.getColumnIndexOrThrow(_cursor, "prtId");
      final List<DictSearchItem> _result = new ArrayList<DictSearchItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DictSearchItem _item;
        _item = new DictSearchItem(_cursor.getInt(_cursorIndexOfIndexXId), _cursor.getString(_cursorIndexOfWordValue), _cursor.getString(_cursorIndexOfShowWordValue), _cursor.getString(_cursorIndexOfTranslationValue), _cursor.getInt(_cursorIndexOfType), _cursor.getInt(_cursorIndexOfOffsetXId), _cursor.getInt(_cursorIndexOfEntryXId), _cursor.getString(_cursorIndexOfRefId), _cursor.getString(_cursorIndexOfPrtId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DictSearchItem> searchByContent(final String pattern, final List<Integer> types, final int limit, final int offset) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same statement and binding as searchByWord, except the pattern is tested against
    // t.searchValue. Rows with no translation have NULL there from the LEFT JOIN, so they never
    // match.
    _stringBuilder.append("SELECT i.XId AS indexXId, i.wordValue, e.value AS showWordValue, t.translation AS translationValue, i.type, i.offsetXId, i.entryXId, i.refId, i.prtId FROM IndexBean i JOIN EntryBean e ON e.XId = i.entryXId LEFT JOIN TranslationBean t ON t.XId = i.translationXId WHERE t.searchValue LIKE ? ESCAPE '\\' AND i.type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY i.XId LIMIT ? OFFSET ?");
    final String _sql = _stringBuilder.toString();
    // The slot layout is the same as in searchByWord: pattern, the types, then limit and offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3 + _inputSize);
    int _argIndex = 1;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 2;
    for (Integer _type : types) {
      if (_type == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _type);
      }
      _argIndex ++;
    }
    // Limit and offset take the two slots after the last type.
    _statement.bindLong(_argIndex, limit);
    _statement.bindLong(_argIndex + 1, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexXId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexXId");
      final int _cursorIndexOfWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "wordValue");
      final int _cursorIndexOfShowWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "showWordValue");
      final int _cursorIndexOfTranslationValue = CursorUtil.getColumnIndexOrThrow(_cursor, "translationValue");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOffsetXId = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetXId");
      final int _cursorIndexOfEntryXId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryXId");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      final int _cursorIndexOfPrtId = CursorUtil.getColumnIndexOrThrow(_cursor, "prtId");
      final List<DictSearchItem> _result = new ArrayList<DictSearchItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DictSearchItem _item;
        _item = new DictSearchItem(_cursor.getInt(_cursorIndexOfIndexXId), _cursor.getString(_cursorIndexOfWordValue), _cursor.getString(_cursorIndexOfShowWordValue), _cursor.getString(_cursorIndexOfTranslationValue), _cursor.getInt(_cursorIndexOfType), _cursor.getInt(_cursorIndexOfOffsetXId), _cursor.getInt(_cursorIndexOfEntryXId), _cursor.getString(_cursorIndexOfRefId), _cursor.getString(_cursorIndexOfPrtId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HotWord> findRandomHotWords(final int limit) {
    // RANDOM() orders every type-0 index row that has an entry before limit rows are taken, so
    // repeated calls can return different words. In SQLite a negative limit means no limit.
    final String _sql = "SELECT i.XId AS indexXId, e.value AS showWordValue, i.offsetXId, i.entryXId, i.refId FROM IndexBean i JOIN EntryBean e ON e.XId = i.entryXId WHERE i.type = 0 ORDER BY RANDOM() LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexXId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexXId");
      final int _cursorIndexOfShowWordValue = CursorUtil.getColumnIndexOrThrow(_cursor, "showWordValue");
      final int _cursorIndexOfOffsetXId = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetXId");
      final int _cursorIndexOfEntryXId = CursorUtil.getColumnIndexOrThrow(_cursor, "entryXId");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
      // Each row keeps its index XId, entry text, offset, entry XId and refId; there is no
      // translation or type here.
      final List<HotWord> _result = new ArrayList<HotWord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HotWord _item;
        _item = new HotWord(_cursor.getInt(_cursorIndexOfIndexXId), _cursor.getString(_cursorIndexOfShowWordValue), _cursor.getInt(_cursorIndexOfOffsetXId), _cursor.getInt(_cursorIndexOfEntryXId), _cursor.getString(_cursorIndexOfRefId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getOffsetCount() {
    // Counts OffsetBean rows on their own, whether or not any index row refers to them.
    final String _sql = "SELECT COUNT(*) FROM OffsetBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even on an empty table, and the 0 branch covers a cursor with no
      // rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
