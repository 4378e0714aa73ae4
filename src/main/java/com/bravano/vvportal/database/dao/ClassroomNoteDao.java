package com.bravano.vvportal.database.dao;

/**
 * DAO of ClassroomDatabase that no caller queries yet.
 */
public interface ClassroomNoteDao {
}
