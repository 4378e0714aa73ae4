/*
 * Implements the method-less DAO interface. It only keeps the Room database passed to its
 * constructor.
 */
package com.bravano.vvportal.course.datasource.local;

import androidx.room.RoomDatabase;

public final class CourseCardGroupDaoImpl implements CourseCardGroupDao {
  private final RoomDatabase __db;

  public CourseCardGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
