package com.bravano.vvportal.entity;

import java.io.Serializable;

/**
 * A scanned code and the server's answer to it. type tells what the code opens; vip marks codes
 * for the VIP centre. code is the server's result code and data its message.
 */
public class QrEntity implements Serializable {
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_COURSE = 2;
    public static final int TYPE_STORE = 3;
    public static final int TYPE_ACTIVITY = 4;
    public static final int TYPE_URL = 5;
    public static final int TYPE_PURCHASE = 6;
    public static final int TYPE_REGISTER = 7;
    public static final int TYPE_CANVASSER = 8;

    public int type;
    public int vip;
    public int code;
    public String data;
    public boolean success;
    public boolean confirmed;
    public boolean virtual;
    public String resultUrl;
    public int canvasserResult;

    public int targetId;
    public int targetType;
    public int targetCompanyId;
    public String targetIdentifier;
    public String targetExtra;

    public boolean isBookType() {
        return type == TYPE_BOOK;
    }

    public boolean isCourseType() {
        return type == TYPE_COURSE;
    }

    public boolean isStoreType() {
        return type == TYPE_STORE;
    }

    public boolean isActivityType() {
        return type == TYPE_ACTIVITY;
    }

    public boolean isUrlType() {
        return type == TYPE_URL;
    }

    public boolean isPurchaseType() {
        return type == TYPE_PURCHASE;
    }

    public boolean isRegisterType() {
        return type == TYPE_REGISTER;
    }

    public boolean isCanvasserType() {
        return type == TYPE_CANVASSER;
    }

    public boolean isVipType() {
        return vip == 1;
    }
}
