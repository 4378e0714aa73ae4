package com.bravano.vvportal.microlib.event;

import com.bravano.vvportal.microlib.bean.LibraryBean;

/**
 * A search with its condition; a null condition searches with the library's own.
 */
public class SearchSubmitEvent {

    public LibraryBean condition;
    public String keyword;

    public SearchSubmitEvent(LibraryBean condition, String keyword) {
        this.condition = condition;
        this.keyword = keyword;
    }
}
