package com.bravano.vvportal.statistic.data;

/**
 * A statistic key of a type (1 start, 2 end) with its expiry time in seconds.
 */
public class StatisticKey {
    public int type;
    public String key;
    public long expireTime;

    public StatisticKey(int type, String key, long expireTime) {
        this.type = type;
        this.key = key;
        this.expireTime = expireTime;
    }
}
