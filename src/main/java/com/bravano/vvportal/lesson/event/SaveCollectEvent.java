package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.coursecard.data.model.CollectItem;

import java.util.List;

/**
 * Result of collecting card index; collects is null when the request failed.
 */
public class SaveCollectEvent {

    public int index;
    public List<CollectItem> collects;

    public SaveCollectEvent(int index, List<CollectItem> collects) {
        this.index = index;
        this.collects = collects;
    }
}
