/*
 * Declares insert, read-all and delete-all access to stored Share records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface ShareDao {
    void insert(Share record);

    List<Share> getAll();

    void deleteAll();
}
