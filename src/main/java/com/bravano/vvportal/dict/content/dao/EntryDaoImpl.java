/*
 * Holds the Room database it is given but runs no queries.
 */
package com.bravano.vvportal.dict.content.dao;

import androidx.room.RoomDatabase;

public final class EntryDaoImpl implements EntryDao {
  private final RoomDatabase __db;

  public EntryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
