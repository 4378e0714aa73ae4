package com.bravano.vvportal.dict.event;

import com.bravano.vvportal.dict.search.data.bean.AdvTabState;

/**
 * End of one search run. The tab state is read when the event is made, since the state object is
 * changed in place afterwards. A show-all search has type -1, so no advanced tab takes it.
 */
public class SearchFinishEvent {

    private final int type;
    private final boolean showAll;
    private final boolean canceled;
    private final boolean noMoreData;

    public SearchFinishEvent(AdvTabState state, boolean canceled, boolean noMoreData) {
        this.showAll = state.isShowAll();
        this.type = showAll ? -1 : state.getType();
        this.canceled = canceled;
        this.noMoreData = noMoreData;
    }

    public int getType() {
        return type;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public boolean shouldFinish() {
        return showAll && !canceled;
    }
}
