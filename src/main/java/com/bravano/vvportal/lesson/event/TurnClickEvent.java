package com.bravano.vvportal.lesson.event;

public class TurnClickEvent {

    public int pageIndex;

    public TurnClickEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
