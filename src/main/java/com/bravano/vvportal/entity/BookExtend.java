package com.bravano.vvportal.entity;

import java.io.Serializable;

/**
 * A micro-library book's page style and free-reading limits. limitType 1 allows limitDays days from
 * the first read, 2 the window startTime..endTime (seconds). countType 1 caps reads in total, 2
 * per day, with readLimit and previewLimit as the caps.
 */
public class BookExtend implements Serializable {
    public int pageType;
    public int limitType;
    public int limitDays;
    public long startTime;
    public long endTime;
    public int countType;
    public int readLimit;
    public int previewLimit;

    public boolean isCustomPage() {
        return pageType == 1;
    }

    public boolean isDayLimit() {
        return limitType == 1;
    }

    public boolean isPeriodLimit() {
        return limitType == 2;
    }

    public boolean isCountLimit() {
        return countType == 1;
    }

    public boolean isDailyLimit() {
        return countType == 2;
    }
}
