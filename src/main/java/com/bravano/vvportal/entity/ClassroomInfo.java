package com.bravano.vvportal.entity;

/** A classroom offered for choice; selected marks the one picked in the list. */
public class ClassroomInfo {
    public int id;
    public String name;
    public boolean selected;
}
