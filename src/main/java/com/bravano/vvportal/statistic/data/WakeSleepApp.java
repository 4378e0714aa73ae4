package com.bravano.vvportal.statistic.data;

/**
 * App brought to the front (oo 1) or sent to the back (oo 2).
 */
public class WakeSleepApp {
    public int id;
    public String appCode;
    public int userId;
    public int userType;
    public String deviceId;
    public long accessTime;
    public int oo;

    public WakeSleepApp(String appCode, int userId, int userType, String deviceId, long accessTime, int oo) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.oo = oo;
    }
}
