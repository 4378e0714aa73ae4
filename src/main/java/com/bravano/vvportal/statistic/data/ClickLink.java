/*
 * Holds one click record as public fields that ClickLinkDaoImpl writes to the ClickLink table and
 * reads back. The constructor fills every field except id.
 */
package com.bravano.vvportal.statistic.data;

/**
 * A link al clicked on page ap.
 */
public class ClickLink {
    /**
     * The constructor leaves this at 0. ClickLinkDaoImpl stores 0 as NULL through nullif, and
     * getAll sets this field from the id column.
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
    public int al;

    public ClickLink(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int bi, long bv, int ap, int al) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.bv = bv;
        this.ap = ap;
        this.al = al;
    }
}
