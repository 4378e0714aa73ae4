/*
 * Declares insert, read-all and delete-all access to stored OpenCloseBook records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface OpenCloseBookDao {
    void insert(OpenCloseBook record);

    List<OpenCloseBook> getAll();

    void deleteAll();
}
