package com.bravano.vvportal.statistic.data;

/**
 * Data used by a download: file type et, size sz in bytes, media type mt, item type it, flow type
 * ft.
 */
public class FlowLog {
    public int id;
    public String appCode;
    public int userId;
    public int userType;
    public String deviceId;
    public long accessTime;
    public int tc;
    public int bi;
    public int et;
    public long sz;
    public int mt;
    public int it;
    public int ft;

    public FlowLog(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int bi, int et, long sz, int mt, int it, int ft) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.et = et;
        this.sz = sz;
        this.mt = mt;
        this.it = it;
        this.ft = ft;
    }
}
