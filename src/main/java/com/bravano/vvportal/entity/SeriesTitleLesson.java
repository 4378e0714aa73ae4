package com.bravano.vvportal.entity;

/** A titled group of a link lesson's series. */
public class SeriesTitleLesson {
    public int id;
    public String title;
}
