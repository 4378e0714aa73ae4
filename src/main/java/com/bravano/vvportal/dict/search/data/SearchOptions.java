package com.bravano.vvportal.dict.search.data;

/**
 * How the results of one search are shown. In content mode the keyword is found in the content
 * (translation) text, which is highlighted instead of the word; showLabel shows the inflection and
 * derivative labels of the rows.
 */
public class SearchOptions {
    private final boolean contentMode;
    private final boolean showLabel;

    public SearchOptions(boolean contentMode, boolean showLabel) {
        this.contentMode = contentMode;
        this.showLabel = showLabel;
    }

    public boolean isContentMode() {
        return contentMode;
    }

    public boolean isShowLabel() {
        return showLabel;
    }
}
