package com.bravano.vvportal.lesson.event;

/**
 * Asks the unit page pageIndex to measure where its first lesson view sits.
 */
public class FirstViewPositionEvent {

    private final int pageIndex;

    public FirstViewPositionEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
