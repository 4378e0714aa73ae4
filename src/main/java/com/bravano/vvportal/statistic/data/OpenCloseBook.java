package com.bravano.vvportal.statistic.data;

/**
 * A book opened (oo 1) or closed (oo 2) at page ap, in view serial bv; ip is 1 when bought, 2 when
 * not.
 */
public class OpenCloseBook {
    public int id;
    public String appCode;
    public int userId;
    public int userType;
    public String deviceId;
    public long accessTime;
    public int tc;
    public int bi;
    public int ap;
    public long bv;
    public int ip;
    public int oo;
    public int bot;
    public int tt;
    public int tct;

    public OpenCloseBook(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int bi, int ap, long bv, int ip, int oo, int bot, int tt, int tct) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.ap = ap;
        this.bv = bv;
        this.ip = ip;
        this.oo = oo;
        this.bot = bot;
        this.tt = tt;
        this.tct = tct;
    }
}
