/*
 * Finds a book's ad rule by two book ids; stores one rule.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.database.model.BookADRule;

public interface BookAdRuleDao {

    BookADRule find(int bookId, int bookCId);

    void insert(BookADRule rule);
}
