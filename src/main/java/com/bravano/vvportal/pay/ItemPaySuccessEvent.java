package com.bravano.vvportal.pay;

/**
 * A purchase of item itemId (of book type itemType) went through.
 */
public class ItemPaySuccessEvent {

    public int itemType;
    public int itemId;

    public ItemPaySuccessEvent(int itemType, int itemId) {
        this.itemType = itemType;
        this.itemId = itemId;
    }
}
