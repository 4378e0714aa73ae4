package com.bravano.vvportal.pay;

/**
 * A purchase of item itemId (of book type itemType) went through.
 */
public class PaySuccessEvent2 {

    public int itemType;
    public int itemId;

    public PaySuccessEvent2(int itemType, int itemId) {
        this.itemType = itemType;
        this.itemId = itemId;
    }
}
