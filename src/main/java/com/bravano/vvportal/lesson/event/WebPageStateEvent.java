package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.coursecard.CardViewState;

public class WebPageStateEvent {

    public CardViewState state;
    public int pageIndex;

    public WebPageStateEvent(CardViewState state, int pageIndex) {
        this.state = state;
        this.pageIndex = pageIndex;
    }
}
