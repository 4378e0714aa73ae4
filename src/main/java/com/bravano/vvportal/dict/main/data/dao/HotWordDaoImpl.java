/*
 * Implements the empty hot-word interface; it only keeps the Room database it was given and runs
 * no queries.
 */
package com.bravano.vvportal.dict.main.data.dao;

import androidx.room.RoomDatabase;

public final class HotWordDaoImpl implements HotWordDao {
  private final RoomDatabase __db;

  public HotWordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
