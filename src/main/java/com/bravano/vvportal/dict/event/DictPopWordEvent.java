package com.bravano.vvportal.dict.event;

/**
 * Back from a jumped word: position is the pager item to return to.
 */
public class DictPopWordEvent {

    private final Integer position;

    public DictPopWordEvent(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }
}
