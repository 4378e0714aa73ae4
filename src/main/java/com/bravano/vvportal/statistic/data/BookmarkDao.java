/*
 * Stores Bookmark records: insert one, read them all, delete them all.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface BookmarkDao {
    void insert(Bookmark record);

    List<Bookmark> getAll();

    void deleteAll();
}
