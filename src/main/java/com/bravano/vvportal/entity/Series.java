package com.bravano.vvportal.entity;

/** A series (volume) of a media book; mediaCount is how many tracks it has. */
public class Series {
    public int id;
    public int bookId;
    public int mediaCount;

    public boolean hasMedia() {
        return mediaCount > 0;
    }
}
