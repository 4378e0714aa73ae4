/*
 * Caches a member's organisations in the OrgBean table through Room. findByUserId reads every row
 * for one memberId into OrgBean objects, deleteByUserId removes them, and insertAll writes a list.
 * The insert adapter and the delete statement are prepared once in the constructor and reused;
 * each write runs in its own transaction, and every query or statement is given back to Room after
 * use.
 */
package com.bravano.vvportal.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.datasource.bean.OrgBean;

import java.util.ArrayList;
import java.util.List;

public final class OrgDaoImpl implements OrgDao {
  private final RoomDatabase __db;

  /**
   * Built once; its query uses INSERT OR REPLACE, so a bean that collides with a stored row on a
   * key or unique column overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<OrgBean> __insertionAdapterOfOrgBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public OrgDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrgBean = new EntityInsertionAdapter<OrgBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so a bean that was never read back from the
        // table is written with a NULL _id rather than 0, while a bean with _id 5 targets row 5.
        return "INSERT OR REPLACE INTO `OrgBean` (`_id`,`orgId`,`orgIdf`,`orgName`,`enterpriseId`,`pageId`,`tabName`,`tabImage`,`tabSelectedImage`,`departmentStr`,`memberId`,`enable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrgBean value) {
        // Indexes follow the column list above, and some getters differ from their column names
        // (getOrgIdentifier into orgIdf, getDepartmentsString into departmentStr, getDefaultFlag
        // into enable); adding a column means changing the query, this binding and the reading in
        // findByUserId together.
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getOrgId());
        bindText(stmt, 3, value.getOrgIdentifier());
        bindText(stmt, 4, value.getOrgName());
        stmt.bindLong(5, value.getEnterpriseId());
        stmt.bindLong(6, value.getPageId());
        bindText(stmt, 7, value.getTabName());
        bindText(stmt, 8, value.getTabImage());
        bindText(stmt, 9, value.getTabSelectedImage());
        bindText(stmt, 10, value.getDepartmentsString());
        stmt.bindLong(11, value.getMemberId());
        stmt.bindLong(12, value.getDefaultFlag());
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OrgBean WHERE memberId=?";
        return _query;
      }
    };
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    // bindString does not accept null, so a missing text field is stored as SQL NULL instead.
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public List<OrgBean> findByUserId(final int memberId) {
    final String _sql = "SELECT * FROM OrgBean WHERE memberId=?";
    // The pooled query holds one argument and must be released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, memberId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by name, and a missing column throws at once instead of reading
      // the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _cursorIndexOfOrgIdf = CursorUtil.getColumnIndexOrThrow(_cursor, "orgIdf");
      final int _cursorIndexOfOrgName = CursorUtil.getColumnIndexOrThrow(_cursor, "orgName");
      final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterpriseId");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfTabName = CursorUtil.getColumnIndexOrThrow(_cursor, "tabName");
      final int _cursorIndexOfTabImage = CursorUtil.getColumnIndexOrThrow(_cursor, "tabImage");
      final int _cursorIndexOfTabSelectedImage = CursorUtil.getColumnIndexOrThrow(_cursor, "tabSelectedImage");
      final int _cursorIndexOfDepartmentStr = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentStr");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      // With no rows for the member the list is empty, never null; rows come in whatever order
      // SQLite returns, as there is no ORDER BY.
      final List<OrgBean> _result = new ArrayList<OrgBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OrgBean _item = new OrgBean(_cursor.getInt(_cursorIndexOfOrgId), _cursor.getString(_cursorIndexOfOrgIdf),
                _cursor.getString(_cursorIndexOfOrgName), _cursor.getInt(_cursorIndexOfEnterpriseId), _cursor.getInt(_cursorIndexOfPageId),
                _cursor.getString(_cursorIndexOfTabName), _cursor.getString(_cursorIndexOfTabImage), _cursor.getString(_cursorIndexOfTabSelectedImage),
                _cursor.getString(_cursorIndexOfDepartmentStr), _cursor.getInt(_cursorIndexOfMemberId), _cursor.getInt(_cursorIndexOfEnable));
        // The constructor takes every column except _id, so the key is set afterwards; without it
        // the bean would carry _id 0, and insertAll would write it with a NULL _id.
        _item.set_id(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByUserId(final int memberId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls and handed back in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    _stmt.bindLong(1, memberId);
    // Each call commits on its own; a caller that replaces a member's list with deleteByUserId and
    // then insertAll must wrap both in one transaction to make the swap atomic.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<OrgBean> list) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list: if any bean fails, none of them stay stored, and an
    // empty list writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrgBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
