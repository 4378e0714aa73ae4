package com.bravano.vvportal.record;

/**
 * An item the user opened lately, kept until the list is uploaded.
 */
public class RecentItem {
    public int userId;
    public int itemId;
    public int itemType;

    public RecentItem(int userId, int itemId, int itemType) {
        this.userId = userId;
        this.itemId = itemId;
        this.itemType = itemType;
    }
}
