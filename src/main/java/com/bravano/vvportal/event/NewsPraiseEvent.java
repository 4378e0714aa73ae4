package com.bravano.vvportal.event;

/**
 * id is the column to reload.
 */
public class NewsPraiseEvent {

    public int id;

    public NewsPraiseEvent(int id) {
        this.id = id;
    }
}
