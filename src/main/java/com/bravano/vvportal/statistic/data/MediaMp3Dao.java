/*
 * Insert, read-all and delete-all operations on stored MediaMp3 records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface MediaMp3Dao {
    void insert(MediaMp3 record);

    List<MediaMp3> getAll();

    void deleteAll();
}
