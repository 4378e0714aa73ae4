package com.bravano.vvportal.lesson.event;

/**
 * Html of both sides of one card; a null side is left as it is.
 */
public class CardContentReadyEvent {

    public int pageIndex;
    public String frontContent;
    public String backContent;

    public CardContentReadyEvent(int pageIndex, String frontContent, String backContent) {
        this.pageIndex = pageIndex;
        this.frontContent = frontContent;
        this.backContent = backContent;
    }
}
