package com.bravano.vvportal.dict.event;

/**
 * source is the tab to open: 0 favourites, 1 history.
 */
public class FavClickEvent {

    private final int source;

    public FavClickEvent(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
