/*
 * Inserts server and local time pairs into the ServerTimeOffset table through a Room insertion
 * adapter. Each insert runs in its own transaction.
 */
package com.bravano.vvportal.dict.main.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;

public final class ServerTimeOffsetDaoImpl implements ServerTimeOffsetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ServerTimeOffset> __insertionAdapterOfServerTimeOffset;

  public ServerTimeOffsetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerTimeOffset = new EntityInsertionAdapter<ServerTimeOffset>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an _id of 0 as NULL, leaving the key for the database to choose. OR
        // ABORT makes a clash with an existing row fail the insert.
        return "INSERT OR ABORT INTO `ServerTimeOffset` (`_id`,`serverTime`,`localTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerTimeOffset value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getServerTime());
        stmt.bindLong(3, value.getLocalTime());
      }
    };
  }

  @Override
  public void insert(final ServerTimeOffset offset) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerTimeOffset.insert(offset);
      __db.setTransactionSuccessful();
    } finally {
      // When insert throws, setTransactionSuccessful is skipped, so ending the transaction here
      // rolls the insert back.
      __db.endTransaction();
    }
  }
}
