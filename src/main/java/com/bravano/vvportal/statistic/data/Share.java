/*
 * Carries one Share row's values between callers and ShareDaoImpl; the constructor leaves id at 0,
 * so an insert lets nullif pass it as NULL.
 */
package com.bravano.vvportal.statistic.data;

/**
 * A share of part si of target bi.
 */
public class Share {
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
    public int si;
    public int tt;
    public int bot;

    /**
     * Takes bv before ap, the same order as the Share column list, unlike OpenCloseBook's
     * constructor.
     */
    public Share(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int bi, long bv, int ap, int si, int tt, int bot) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.bv = bv;
        this.ap = ap;
        this.si = si;
        this.tt = tt;
        this.bot = bot;
    }
}
