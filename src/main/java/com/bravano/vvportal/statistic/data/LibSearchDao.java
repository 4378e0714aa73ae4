/*
 * Insert, read-all and delete-all operations on stored LibSearch records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface LibSearchDao {
    void insert(LibSearch record);

    List<LibSearch> getAll();

    void deleteAll();
}
