package com.bravano.vvportal.dict.event;

/**
 * Opens the report page. Without data it shows the report list (getBook() true); with the node
 * data of a feedback tap it submits that content (getSource()).
 */
public class FavDetailEvent {

    private final boolean showList;
    private final String source;

    public FavDetailEvent() {
        this.showList = true;
        this.source = null;
    }

    public FavDetailEvent(String source) {
        this.showList = false;
        this.source = source;
    }

    public boolean getBook() {
        return showList;
    }

    public String getSource() {
        return source;
    }
}
