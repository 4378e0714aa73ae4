/*
 * Stores, lists, filters by read percent, and clears page-view records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface ViewPageDao {
    void insert(ViewPage record);

    List<ViewPage> getAll();

    List<ViewPagePercent> getAllPercent();

    void deleteAll();
}
