/*
 * Carries a single boolean, virtual, set once by the constructor.
 */
package com.bravano.vvportal.event;

public class QRErrEvent {

    public boolean virtual;

    public QRErrEvent(boolean virtual) {
        this.virtual = virtual;
    }
}
