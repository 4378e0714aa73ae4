package com.bravano.vvportal.dict.event;

/**
 * Opens the favourite detail pager; source is the index of the favourite to show first.
 */
public class FavDetailEventAlt {

    private final int source;

    public FavDetailEventAlt(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
