/*
 * Lists the book-ad links of one book and stores lists of links.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.database.model.RelBookAD;

import java.util.List;

public interface RelBookAdDao {

    List<RelBookAD> findByBook(int bookId, int bookCId);

    void insertAll(List<RelBookAD> rels);
}
