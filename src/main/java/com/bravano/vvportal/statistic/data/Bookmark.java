/*
 * A plain record that BookmarkDaoImpl writes and rebuilds from each row.
 */
package com.bravano.vvportal.statistic.data;

/**
 * A bookmark action as on page ap.
 */
public class Bookmark {
    /**
     * The constructor leaves this at 0; insert sends 0 as NULL, and getAll sets it from the row.
     */
    public int id;
    public String appCode;
    public int userId;
    public int userType;
    public String deviceId;
    public long accessTime;
    public int tc;
    public int bi;
    public long bv;
    public int ap;
    public int as;

    public Bookmark(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int bi, long bv, int ap, int as) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.bv = bv;
        this.ap = ap;
        this.as = as;
    }
}
