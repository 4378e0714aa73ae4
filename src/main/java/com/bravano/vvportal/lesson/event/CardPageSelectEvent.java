package com.bravano.vvportal.lesson.event;

public class CardPageSelectEvent {

    public int pageIndex;

    public CardPageSelectEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
