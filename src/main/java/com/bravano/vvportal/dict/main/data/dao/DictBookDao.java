/*
 * Read, clear and insert operations for stored DictBook rows.
 */
package com.bravano.vvportal.dict.main.data.dao;

import com.bravano.vvportal.dict.main.data.bean.DictBook;

public interface DictBookDao {
    DictBook getBook();

    void clear();

    void insertBook(DictBook book);
}
