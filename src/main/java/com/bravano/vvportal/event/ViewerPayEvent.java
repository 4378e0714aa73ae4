/*
 * Holds two public ints, an item type and an item id, stored unchecked.
 */
package com.bravano.vvportal.event;

public class ViewerPayEvent {

    public int itemType;
    public int itemId;

    public ViewerPayEvent(int itemType, int itemId) {
        this.itemType = itemType;
        this.itemId = itemId;
    }
}
