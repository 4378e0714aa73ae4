/*
 * Implements the training DAO on a Room database, reading and writing rows of the TrainingBean
 * table. Writes go through two reusable statements built in the constructor: an insertion adapter
 * that binds every bean field in column order, and a shared delete statement filtered by memberId
 * and enterpriseId. Each public method first checks it is not called from inside a suspending
 * transaction, and each write runs in its own transaction that commits only when
 * setTransactionSuccessful is reached before endTransaction.
 */
package com.bravano.vvportal.training.datasource;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class TrainingDao_Impl implements TrainingDao {
  /**
   * Database that every statement and transaction here runs against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrainingBean> __insertionAdapterOfTrainingBean;

  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  public TrainingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrainingBean = new EntityInsertionAdapter<TrainingBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that clashes on a key instead of failing. nullif
        // turns an _id of 0 into NULL, so a bean whose _id was never set is stored without that
        // key value.
        return "INSERT OR REPLACE INTO `TrainingBean` (`_id`,`memberId`,`enterpriseId`,`trainingId`,`trainingIdf`,`trainingName`,`trainingStartTime`,`trainingEndTime`,`createTime`,`groupName`,`companyId`,`companyIdf`,`bookId`,`bookIdf`,`bookCoverUrl`,`bookType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingBean value) {
        // Indexes 1 to 16 must follow the column order in createQuery; adding or moving a field
        // means changing both.
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getMemberId());
        stmt.bindLong(3, value.getEnterpriseId());
        stmt.bindLong(4, value.getTrainingId());
        // bindString does not accept null, so each nullable string is bound as NULL explicitly.
        if (value.getTrainingIdf() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTrainingIdf());
        }
        if (value.getTrainingName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTrainingName());
        }
        stmt.bindLong(7, value.getTrainingStartTime());
        stmt.bindLong(8, value.getTrainingEndTime());
        stmt.bindLong(9, value.getCreateTime());
        if (value.getGroupName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupName());
        }
        stmt.bindLong(11, value.getCompanyId());
        if (value.getCompanyIdf() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCompanyIdf());
        }
        stmt.bindLong(13, value.getBookId());
        if (value.getBookIdf() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBookIdf());
        }
        if (value.getBookCoverUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookCoverUrl());
        }
        stmt.bindLong(16, value.getBookType());
      }
    };
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so TRAININGBEAN names the same table
        // the insert writes to.
        final String _query = "DELETE FROM TRAININGBEAN WHERE memberId=? AND enterpriseId=?";
        return _query;
      }
    };
  }

  @Override
  public void delAll(final int memberId, final int eId) {
    // Refuses to run inside a suspending transaction, checked before the statement is acquired.
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired for this call and released in finally so later calls can
    // reuse it; both arguments are rebound each time, with eId matched against the enterpriseId
    // column.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, memberId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, eId);
    // Deleting no rows is not an error; the transaction still commits.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelAll.release(_stmt);
    }
  }

  @Override
  public List<TrainingBean> findAll(final int memberId, final int eId) {
    final String _sql = "SELECT * FROM TRAININGBEAN WHERE memberId=? AND enterpriseId=?";
    // Takes a pooled query sized for two arguments; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, memberId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, eId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws rather than
      // reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
      final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterpriseId");
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfTrainingIdf = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingIdf");
      final int _cursorIndexOfTrainingName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingName");
      final int _cursorIndexOfTrainingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingStartTime");
      final int _cursorIndexOfTrainingEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingEndTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfCompanyIdf = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIdf");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookIdf = CursorUtil.getColumnIndexOrThrow(_cursor, "bookIdf");
      final int _cursorIndexOfBookCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      // An empty result gives an empty list, never null.
      final List<TrainingBean> _result = new ArrayList<TrainingBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingBean _item;
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        final int _tmpEnterpriseId;
        _tmpEnterpriseId = _cursor.getInt(_cursorIndexOfEnterpriseId);
        final int _tmpTrainingId;
        _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
        final String _tmpTrainingIdf;
        _tmpTrainingIdf = _cursor.getString(_cursorIndexOfTrainingIdf);
        final String _tmpTrainingName;
        _tmpTrainingName = _cursor.getString(_cursorIndexOfTrainingName);
        final long _tmpTrainingStartTime;
        _tmpTrainingStartTime = _cursor.getLong(_cursorIndexOfTrainingStartTime);
        final long _tmpTrainingEndTime;
        _tmpTrainingEndTime = _cursor.getLong(_cursorIndexOfTrainingEndTime);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final int _tmpCompanyId;
        _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        final String _tmpCompanyIdf;
        _tmpCompanyIdf = _cursor.getString(_cursorIndexOfCompanyIdf);
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final String _tmpBookIdf;
        _tmpBookIdf = _cursor.getString(_cursorIndexOfBookIdf);
        final String _tmpBookCoverUrl;
        _tmpBookCoverUrl = _cursor.getString(_cursorIndexOfBookCoverUrl);
        final int _tmpBookType;
        _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
        // The constructor has no _id parameter, so the row key is set afterwards with set_id.
        _item = new TrainingBean(_tmpMemberId,_tmpEnterpriseId,_tmpTrainingId,_tmpTrainingIdf,_tmpTrainingName,_tmpTrainingStartTime,_tmpTrainingEndTime,_tmpCreateTime,_tmpGroupName,_tmpCompanyId,_tmpCompanyIdf,_tmpBookId,_tmpBookIdf,_tmpBookCoverUrl,_tmpBookType);
        final int _tmp_id;
        _tmp_id = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final TrainingBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfTrainingBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<TrainingBean> newList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All beans go in under one transaction: if any one fails, none of the list is kept; an
      // empty list inserts nothing and still commits.
      __insertionAdapterOfTrainingBean.insert(newList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
