package com.bravano.vvportal.course.datasource.local;

import androidx.room.RoomDatabase;

public final class ExamCollectDaoImpl implements ExamCollectDao {
  private final RoomDatabase __db;

  public ExamCollectDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
