package com.bravano.vvportal.dict.search.data.bean;

/**
 * Tab state of a dictionary search. showAll lists every result and hides the advanced panel;
 * otherwise type picks the advanced tab: 0 fuzzy, 1 exact, 2 related.
 */
public class AdvTabState {

    public static final int FUZZY = 0;
    public static final int EXACT = 1;
    public static final int RELATED = 2;

    private int type = FUZZY;
    private boolean showAll = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public boolean isAdvHidden() {
        return showAll;
    }

    public boolean isFuzzy() {
        return type == FUZZY;
    }

    public boolean isExact() {
        return type == EXACT;
    }

    public boolean isRelated() {
        return type == RELATED;
    }

    /**
     * Key of the searcher for this state: every show-all search shares one key.
     */
    @Override
    public String toString() {
        return showAll ? "all" : "type" + type;
    }
}
