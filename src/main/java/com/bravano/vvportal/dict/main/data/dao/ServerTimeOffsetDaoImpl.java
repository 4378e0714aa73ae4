package com.bravano.vvportal.dict.main.data.dao;

import androidx.room.RoomDatabase;

public final class ServerTimeOffsetDaoImpl implements ServerTimeOffsetDao {
  private final RoomDatabase __db;

  public ServerTimeOffsetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
