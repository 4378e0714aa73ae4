/*
 * Holds one library-search record as public fields that LibSearchDaoImpl writes to and reads from
 * the LibSearch table. Every field except id comes from the constructor.
 */
package com.bravano.vvportal.statistic.data;

/**
 * A library search for keyword kw.
 */
public class LibSearch {
    /**
     * The constructor leaves this at 0. The DAO stores 0 as NULL through nullif, and getAll reads
     * the stored value back into this field.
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
    public int ip;
    /**
     * kw, advt and sco, like appCode and deviceId, may be null; the DAO writes null as SQL NULL
     * and reads it back as null.
     */
    public String kw;
    public int adv;
    public String advt;
    public String sco;
    public int pn;
    public int pco;
    public int coi;

    public LibSearch(String appCode, int userId, int userType, String deviceId, long accessTime, int tc, int bi, long bv, int ip, String kw, int adv, String advt, String sco, int pn, int pco, int coi) {
        this.appCode = appCode;
        this.userId = userId;
        this.userType = userType;
        this.deviceId = deviceId;
        this.accessTime = accessTime;
        this.tc = tc;
        this.bi = bi;
        this.bv = bv;
        this.ip = ip;
        this.kw = kw;
        this.adv = adv;
        this.advt = advt;
        this.sco = sco;
        this.pn = pn;
        this.pco = pco;
        this.coi = coi;
    }
}
