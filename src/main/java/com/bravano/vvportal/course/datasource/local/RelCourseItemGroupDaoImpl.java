/*
 * Implements the empty link DAO and only keeps the Room database it is given.
 */
package com.bravano.vvportal.course.datasource.local;

import androidx.room.RoomDatabase;

public final class RelCourseItemGroupDaoImpl implements RelCourseItemGroupDao {
  private final RoomDatabase __db;

  public RelCourseItemGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
