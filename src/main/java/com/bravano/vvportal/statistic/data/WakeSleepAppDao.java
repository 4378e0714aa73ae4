/*
 * Stores, lists and clears app wake and sleep records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface WakeSleepAppDao {
    void insert(WakeSleepApp record);

    List<WakeSleepApp> getAll();

    void deleteAll();
}
