/*
 * Keeps the Room database handle for ApiTimeDao, which declares no queries.
 */
package com.bravano.vvportal.database.dao;

import androidx.room.RoomDatabase;

public final class ApiTimeDaoImpl implements ApiTimeDao {
  private final RoomDatabase __db;

  public ApiTimeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
