/*
 * Declares lookup of a StatisticKey by type and storing one.
 */
package com.bravano.vvportal.statistic.data;

public interface StatisticKeyDao {
    StatisticKey getByType(int type);

    void insert(StatisticKey key);
}
