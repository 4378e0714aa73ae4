/*
 * Reads and writes a user's course card for a book in the exam_collect table through Room's SQLite
 * helpers. getOp and find each run one query keyed by bookId and userId and read only the first
 * row. Both close the cursor and release the pooled statement in finally, whatever the result.
 * insert writes the card's two links with INSERT OR REPLACE and carries the stored card value over
 * from the existing row, so rewriting the links leaves the chosen op as it was.
 */
package com.bravano.vvportal.course.datasource.local;

import android.database.Cursor;

import java.io.IOException;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.classroom.data.entity.CourseCard;

public final class ExamCollectDaoImpl implements ExamCollectDao {
  private final RoomDatabase __db;

  public ExamCollectDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public int getOp(final int bookId, final int userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT card FROM exam_collect WHERE bookId = ? AND userId = ?", 2);
    _statement.bindLong(1, bookId);
    _statement.bindLong(2, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row for the pair yields 0, the same value insert stores when it creates a row for a new
      // pair.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CourseCard find(final int bookId, final int userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT testUrl, errUrl FROM exam_collect WHERE bookId = ? AND userId = ?", 2);
    _statement.bindLong(1, bookId);
    _statement.bindLong(2, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing row gives null rather than an empty card, so callers can tell "nothing stored"
      // from "stored with no links".
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final CourseCard _item = new CourseCard();
      _item.bookId = bookId;
      _item.userId = userId;
      _item.examId = _cursor.isNull(0) ? null : _cursor.getString(0);
      _item.quizId = _cursor.isNull(1) ? null : _cursor.getString(1);
      return _item;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final CourseCard card) {
    __db.assertNotSuspendingTransaction();
    // The subquery reads card from the row about to be replaced and is evaluated before REPLACE
    // removes that row, so the op survives a rewrite. For a new pair COALESCE falls back to 0.
    final SupportSQLiteStatement _stmt = __db.compileStatement("INSERT OR REPLACE INTO `exam_collect` (`bookId`,`userId`,`card`,`test`,`wrongTest`,`testUrl`,`errUrl`) VALUES (?,?,"
        + "COALESCE((SELECT `card` FROM `exam_collect` WHERE `bookId` = ? AND `userId` = ?), 0),?,?,?,?)");
    _stmt.bindLong(1, card.bookId);
    _stmt.bindLong(2, card.userId);
    _stmt.bindLong(3, card.bookId);
    _stmt.bindLong(4, card.userId);
    // The flags follow from the links: a set examId with a null quizId stores test 1 and wrongTest
    // 0.
    _stmt.bindLong(5, card.examId == null ? 0 : 1);
    _stmt.bindLong(6, card.quizId == null ? 0 : 1);
    bindText(_stmt, 7, card.examId);
    bindText(_stmt, 8, card.quizId);
    // The statement is bound before the transaction opens. It is closed in finally even when the
    // insert throws, and a failure to close is ignored.
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * A null link is bound as SQL NULL, so find reads it back as null and not as text.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
