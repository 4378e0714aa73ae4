package com.bravano.vvportal.statistic.data;

/**
 * First wake (oc 1) or sleep (oc 2) of the app in a session.
 */
public class FirstWakeSleepApp {
    public int id;
    public String appCode;
    public int userId;
    public int userType;
    public String deviceId;
    public long accessTime;
    public int oc;

    public FirstWakeSleepApp(String appCode, int userId, int userType, String deviceId, long accessTime, int oc) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.oc = oc;
    }
}
