/*
 * Carries the one search-history entry that was tapped, in a public field.
 */
package com.bravano.vvportal.dict.event;

import com.bravano.vvportal.dict.main.data.bean.SearchHistory;

public class DictHistoryClickEvent {

    public SearchHistory history;

    public DictHistoryClickEvent(SearchHistory history) {
        this.history = history;
    }
}
