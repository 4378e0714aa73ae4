/*
 * Finds one book ad by id; stores lists of ads.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.database.model.BookAD;

import java.util.List;

public interface BookAdDao {

    BookAD findById(int id);

    void insertAll(List<BookAD> ads);
}
