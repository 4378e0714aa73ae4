package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.entity.ClassroomBook;

/**
 * The classroom a user studies a book in, one row per user, book and company.
 */
public interface ClassroomBookDao {

    ClassroomBook find(int userId, int bookId, int companyId);

    void insert(ClassroomBook classroomBook);
}
