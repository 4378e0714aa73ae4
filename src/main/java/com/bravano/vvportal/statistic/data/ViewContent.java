/*
 * Carries one ViewContent row between callers and ViewContentDaoImpl. Most of its fields are
 * strings that may be null, while userId, userType, accessTime and tct are primitives.
 */
package com.bravano.vvportal.statistic.data;

/**
 * Content ci of type ct viewed in catalogue ti of type tt, under sub item sci of type st.
 */
public class ViewContent {
    public int id;
    public String appCode;
    public int userId;
    public int userType;
    public String deviceId;
    public long accessTime;
    public String tc;
    public String tt;
    public String ti;
    public String ct;
    public String ci;
    public String st;
    public String sci;
    public String cai;
    public int tct;

    /**
     * tct is the only int among the values after accessTime; the constructor leaves id at 0, which
     * an insert sends as NULL.
     */
    public ViewContent(String appCode, int userId, int userType, String deviceId, long accessTime, String tc, String tt, String ti, String ct, String ci, String st, String sci, String cai, int tct) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.tt = tt;
        this.ti = ti;
        this.ct = ct;
        this.ci = ci;
        this.st = st;
        this.sci = sci;
        this.cai = cai;
        this.tct = tct;
    }
}
