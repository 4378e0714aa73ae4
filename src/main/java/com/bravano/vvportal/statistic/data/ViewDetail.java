package com.bravano.vvportal.statistic.data;

/**
 * A detail page viewed: company tc, stat type tt, target ti, book type bot, charge type tct.
 */
public class ViewDetail {
    public int id;
    public String appCode;
    public int userId;
    public int userType;
    public String deviceId;
    public long accessTime;
    public int tc;
    public int tt;
    public int ti;
    public int bot;
    public int tct;

    public ViewDetail(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int tt, int ti, int bot, int tct) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.tt = tt;
        this.ti = ti;
        this.bot = bot;
        this.tct = tct;
    }
}
