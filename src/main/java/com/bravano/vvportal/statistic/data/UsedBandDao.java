/*
 * Stores FlowLog records, reads them back as UsedBand, clears them.
 */
package com.bravano.vvportal.statistic.data;

import java.util.List;

public interface UsedBandDao {
    void insert(FlowLog record);

    List<UsedBand> getByTime(long time);

    void deleteAll();
}
