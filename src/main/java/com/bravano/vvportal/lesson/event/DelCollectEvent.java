package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.coursecard.data.model.CollectItem;

/**
 * Result of removing the collect of card index; collect is null when the request failed.
 */
public class DelCollectEvent {

    public int index;
    public CollectItem collect;

    public DelCollectEvent(int index, CollectItem collect) {
        this.index = index;
        this.collect = collect;
    }
}
