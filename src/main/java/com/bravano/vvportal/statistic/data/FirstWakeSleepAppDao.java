/*
 * Insert, read-all and delete-all operations on stored FirstWakeSleepApp records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface FirstWakeSleepAppDao {
    void insert(FirstWakeSleepApp record);

    List<FirstWakeSleepApp> getAll();

    void deleteAll();
}
