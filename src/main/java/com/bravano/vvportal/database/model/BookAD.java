package com.bravano.vvportal.database.model;

/** Row of the ad database's book_ad table: an ad clip and how long it plays, in seconds. */
public class BookAD {
    public int id;
    public String url;
    public int duration;
}
