/*
 * Holds one page-view record as it is written to and read back from the ViewPage table, with each
 * field stored in the column of the same name.
 */
package com.bravano.vvportal.statistic.data;

/**
 * A page viewed: page pn with the read percent (-1 when none was given), section name sen.
 */
public class ViewPage {
    /**
     * The constructor leaves the id at 0, and the insert turns 0 into NULL. Reads fill it from the
     * stored row.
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
    public int pn;
    /**
     * ViewPageDao's percent query leaves out rows where this is below 0.
     */
    public double pagePercent;
    public int ip;
    public int tt;
    public int tct;
    public String sen;

    public ViewPage(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int bi, long bv, int pn, double pagePercent, int ip, int tt, int tct, String sen) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.bv = bv;
        this.pn = pn;
        this.pagePercent = pagePercent;
        this.ip = ip;
        this.tt = tt;
        this.tct = tct;
        this.sen = sen;
    }
}
