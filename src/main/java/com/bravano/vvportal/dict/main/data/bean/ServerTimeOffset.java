/*
 * Records a pair of server and local timestamps and uses it to estimate the current server clock.
 */
package com.bravano.vvportal.dict.main.data.bean;

public class ServerTimeOffset {

    private int _id;

    private long localTime;

    private long serverTime;

    public ServerTimeOffset(long serverTime, long localTime) {
        this.serverTime = serverTime;
        this.localTime = localTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    /**
     * Adds the stored gap between the two times to the current local clock. For example,
     * serverTime 10000, localTime 9000 and a current time of 9500 give 10500.
     */
    public long getServerRealTime() {
        long offset = getLocalTime();
        return getServerTime() - offset + System.currentTimeMillis();
    }

    public long getServerTime() {
        return serverTime;
    }

    public int get_id() {
        return _id;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
