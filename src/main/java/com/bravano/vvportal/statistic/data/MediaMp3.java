/*
 * Holds one audio-play record as public fields that MediaMp3DaoImpl maps to and from the MediaMp3
 * table. The constructor sets all of them except id.
 */
package com.bravano.vvportal.statistic.data;

/**
 * An audio ami played on page ap.
 */
public class MediaMp3 {
    /**
     * The constructor leaves this at 0. The DAO stores 0 as NULL with nullif, and getAll sets this
     * field from the stored id.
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
    public int ami;
    public int it;

    public MediaMp3(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int bi, long bv, int ap, int ami, int it) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.bv = bv;
        this.ap = ap;
        this.ami = ami;
        this.it = it;
    }
}
