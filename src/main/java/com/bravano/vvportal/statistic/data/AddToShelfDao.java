/*
 * Store of AddToShelf records: add one, read all, delete all.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface AddToShelfDao {
    void insert(AddToShelf record);

    List<AddToShelf> getAll();

    void deleteAll();
}
