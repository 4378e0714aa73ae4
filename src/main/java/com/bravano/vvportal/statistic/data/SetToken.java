/*
 * Holds one ntk value with the app, user, device and access time it was recorded under.
 */
package com.bravano.vvportal.statistic.data;

/**
 * A push token set (ntk).
 */
public class SetToken {
    public int id;
    public String appCode;
    public int userId;
    public int userType;
    public String deviceId;
    public long accessTime;
    public int ntk;

    /**
     * Takes userType after deviceId and accessTime, not after userId as the fields are declared.
     */
    public SetToken(String appCode, int userId, String deviceId, long accessTime, int userType, int ntk) {
        this.appCode = appCode;
        this.userId = userId;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.userType = userType;
        this.ntk = ntk;
    }
}
