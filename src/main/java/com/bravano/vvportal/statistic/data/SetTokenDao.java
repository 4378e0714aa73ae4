/*
 * Declares insert, read-all and delete-all access to stored SetToken records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface SetTokenDao {
    void insert(SetToken record);

    List<SetToken> getAll();

    void deleteAll();
}
