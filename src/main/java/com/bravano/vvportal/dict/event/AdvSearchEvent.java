package com.bravano.vvportal.dict.event;

import com.bravano.vvportal.dict.search.data.bean.AdvTabState;

/**
 * Posted when the advanced panel opens, so the tab that matches the state reruns its search.
 */
public class AdvSearchEvent {

    private final AdvTabState tab;

    public AdvSearchEvent(AdvTabState tab) {
        this.tab = tab;
    }

    public AdvTabState getTab() {
        return tab;
    }
}
