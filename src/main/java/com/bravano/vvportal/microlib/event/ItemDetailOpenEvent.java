/*
 * Carries the item tapped in the group or favourites list to EventBus subscribers.
 */
package com.bravano.vvportal.microlib.event;

import com.bravano.vvportal.microlib.bean.ItemBean;

public class ItemDetailOpenEvent {

    public ItemBean item;

    public ItemDetailOpenEvent(ItemBean item) {
        this.item = item;
    }
}
