package com.bravano.vvportal.dict.fav;

import java.io.Serializable;

/**
 * Content-database data of one favourite, found by its entry id (EId): the entry's value list
 * (JSON entries, shown as the title), its entry and offset ids and the id of its content page.
 */
public class FavContent implements Serializable {
    private String EId;
    private String entries;
    private int entryXId;
    private int offsetXId;
    private int contentId;

    public FavContent(String EId, String entries, int entryXId, int offsetXId, int contentId) {
        this.EId = EId;
        this.entries = entries;
        this.entryXId = entryXId;
        this.offsetXId = offsetXId;
        this.contentId = contentId;
    }

    public String getEId() {
        return EId;
    }

    public String getEntries() {
        return entries;
    }

    public int getEntryXId() {
        return entryXId;
    }

    public int getOffsetXId() {
        return offsetXId;
    }

    public int getContentId() {
        return contentId;
    }
}
