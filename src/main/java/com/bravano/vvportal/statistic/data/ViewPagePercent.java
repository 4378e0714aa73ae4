/*
 * Carries the part of a ViewPage row that getAllPercent reads. It has no id, device id or section
 * name, and it holds the page number as pageNo.
 */
package com.bravano.vvportal.statistic.data;

/**
 * The read percent of a page, taken from the ViewPage rows that have one.
 */
public class ViewPagePercent {
    public String appCode;
    public int userId;
    public int userType;
    public long accessTime;
    public int tc;
    public int bi;
    public long bv;
    public int ip;
    public int tt;
    public int tct;
    /**
     * Filled from the pn column.
     */
    public int pageNo;
    /**
     * Never below 0 when filled by getAllPercent, which filters out the -1 rows.
     */
    public double pagePercent;

    public ViewPagePercent(String appCode, int userId, int userType, long accessTime, int tc, int bi, long bv, int ip, int tt, int tct, int pageNo, double pagePercent) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.bv = bv;
        this.ip = ip;
        this.tt = tt;
        this.tct = tct;
        this.pageNo = pageNo;
        this.pagePercent = pagePercent;
    }
}
