package com.bravano.vvportal.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status part of a server answer read by Gson: {"code":1,"msg":"..."}. Code 1 is success, as
 * network.ApiResult reads it.
 */
public class BaseResp implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
