package com.bravano.vvportal.dict.event;

import com.bravano.vvportal.dict.main.data.bean.DictFavBean;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;

/**
 * Opens the interpretation of one word. Exactly one source is set. A favourite opens it as an
 * overlay on the favourite page (getBookId() is that immersive flag, passed on as is).
 */
public class DictFavShowInfoEvent {

    private DictSearchItem searchItem;
    private HotWord hotWord;
    private SearchHistory searchHistory;
    private DictFavBean favBook;
    private boolean immersive;

    public DictFavShowInfoEvent(DictSearchItem searchItem) {
        this.searchItem = searchItem;
    }

    public DictFavShowInfoEvent(HotWord hotWord) {
        this.hotWord = hotWord;
    }

    public DictFavShowInfoEvent(SearchHistory searchHistory) {
        this.searchHistory = searchHistory;
    }

    public DictFavShowInfoEvent(DictFavBean favBook) {
        this.favBook = favBook;
        this.immersive = true;
    }

    public DictSearchItem getSearchItem() {
        return searchItem;
    }

    public HotWord getHotWord() {
        return hotWord;
    }

    public SearchHistory getSearchHistory() {
        return searchHistory;
    }

    public DictFavBean getFavBook() {
        return favBook;
    }

    public boolean getBookId() {
        return immersive;
    }
}
