/*
 * Declares insert, read-all and delete-all access to stored ViewContent records.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface ViewContentDao {
    void insert(ViewContent record);

    List<ViewContent> getAll();

    void deleteAll();
}
