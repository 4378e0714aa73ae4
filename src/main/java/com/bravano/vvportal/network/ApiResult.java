package com.bravano.vvportal.network;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Status part of every server answer: {"code":1,"msg":"...", ...}. Code 1 is success; any other
 * code is an error the screens map to a message, with msg as the fallback text.
 */
public class ApiResult implements Serializable {
    public static final int SUCCESS = 1;
    /** The session was released by a login on another device. */
    public static final int KICKED = 1215;
    /** The answer could not be read. */
    public static final int BAD_ANSWER = -1;

    public int code;
    public String message;

    public ApiResult() {
        this(BAD_ANSWER, "");
    }

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiResult(JSONObject json) {
        this(json.optInt("code", BAD_ANSWER), json.optString("msg"));
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
