/*
 * Insert, read-all and delete-all operations on stored MediaMov records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface MediaMovDao {
    void insert(MediaMov record);

    List<MediaMov> getAll();

    void deleteAll();
}
