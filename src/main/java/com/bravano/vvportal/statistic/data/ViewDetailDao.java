/*
 * Stores, lists and clears detail-view records in the ViewDetail table.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface ViewDetailDao {
    void insert(ViewDetail record);

    List<ViewDetail> getAll();

    void deleteAll();
}
