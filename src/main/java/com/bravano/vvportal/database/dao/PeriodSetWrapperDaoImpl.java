/*
 * Reads and writes period_set rows with Room. findByClassroomIds builds one IN query sized to its
 * argument list, binds each id in turn and maps every returned row to a PeriodSetWrapper.
 * insertAll writes a batch in one transaction through the adapter created in the constructor.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.entity.PeriodSetWrapper;

import java.util.ArrayList;
import java.util.List;

public final class PeriodSetWrapperDaoImpl implements PeriodSetWrapperDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PeriodSetWrapper> __insertionAdapterOfPeriodSetWrapper;

  public PeriodSetWrapperDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPeriodSetWrapper = new EntityInsertionAdapter<PeriodSetWrapper>(__db) {
      @Override
      public String createQuery() {
        // id and chargeType are bound in that order. A conflicting row is replaced, not rejected.
        return "INSERT OR REPLACE INTO `period_set` (`id`,`chargeType`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeriodSetWrapper value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.chargeType);
      }
    };
  }

  @Override
  public List<PeriodSetWrapper> findByClassroomIds(final List<Integer> classroomIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM period_set WHERE id IN (");
    // The placeholder count equals the list size. For ids [4, 9, 12] the SQL ends in id IN (?,?,?)
    // and the statement is acquired with three arguments. An empty list gives IN (), which SQLite
    // accepts and which matches no row. Each id uses one bound variable.
    final int _inputSize = classroomIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Binding walks the list in order, so argument 1 takes the first id. A null element is bound
    // as NULL, which IN never matches.
    for (Integer _item : classroomIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
      // Rows come back in the order SQLite returns them, not the order of classroomIds. Ids with
      // no stored set are simply absent.
      final List<PeriodSetWrapper> _result = new ArrayList<PeriodSetWrapper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PeriodSetWrapper _item_1 = new PeriodSetWrapper();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.chargeType = _cursor.getInt(_cursorIndexOfChargeType);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<PeriodSetWrapper> periodSets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any set fails to insert, endTransaction rolls back the batch, because success was never
      // marked.
      __insertionAdapterOfPeriodSetWrapper.insert(periodSets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
