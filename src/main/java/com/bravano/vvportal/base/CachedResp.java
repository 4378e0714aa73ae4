package com.bravano.vvportal.base;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

/**
 * A server answer that also keeps when it was loaded, whether it has expired and the JSON it was
 * read from. Gson leaves the three local fields alone.
 */
public class CachedResp extends BaseResp {

    @Expose(serialize = false, deserialize = false)
    protected transient long loadTime;

    @Expose(serialize = false, deserialize = false)
    protected transient int isExpire;

    @Expose(serialize = false, deserialize = false)
    protected transient JSONObject origin;

    public CachedResp() {
    }

    public CachedResp(long loadTime, int isExpire, JSONObject origin) {
        this.loadTime = loadTime;
        this.isExpire = isExpire;
        this.origin = origin;
    }
}
