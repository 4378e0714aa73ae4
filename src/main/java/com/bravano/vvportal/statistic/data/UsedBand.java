/*
 * Keeps nine of the stored FlowLog columns and has no id, deviceId, mt or ft field; the
 * constructor sets every field in declaration order.
 */
package com.bravano.vvportal.statistic.data;

/**
 * Data used by one download, read from the FlowLog rows for the upload.
 */
public class UsedBand {
    public String appCode;
    public int userId;
    public int userType;
    public long accessTime;
    public int tc;
    public int bi;
    public int it;
    public int et;
    public long sz;

    public UsedBand(String appCode, int userId, int userType, long accessTime, int tc, int bi, int it, int et, long sz) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.it = it;
        this.et = et;
        this.sz = sz;
    }
}
