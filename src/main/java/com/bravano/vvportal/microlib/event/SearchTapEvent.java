/*
 * Carries a search keyword; the library page's search bar posts it with null.
 */
package com.bravano.vvportal.microlib.event;

public class SearchTapEvent {

    public String keyword;

    public SearchTapEvent(String keyword) {
        this.keyword = keyword;
    }
}
