/*
 * Insert, read-all and delete-all operations on stored ClickLink records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface ClickLinkDao {
    void insert(ClickLink record);

    List<ClickLink> getAll();

    void deleteAll();
}
