package com.bravano.vvportal.entity;

import java.io.Serializable;

/**
 * An order as the server returns it. payType 0 pays directly (Alipay), 1 through WeChat; status 3
 * means the order also changed the user's account.
 */
public class PayEntity implements Serializable {
    public String orderNo;
    public int payType;
    public int status;
    public int itemId;
    public int itemType;
}
