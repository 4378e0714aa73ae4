/*
 * Implements the method-less DAO interface. It only keeps the Room database passed to its
 * constructor.
 */
package com.bravano.vvportal.course.datasource.local;

import androidx.room.RoomDatabase;

public final class CourseCardItemDaoImpl implements CourseCardItemDao {
  private final RoomDatabase __db;

  public CourseCardItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
