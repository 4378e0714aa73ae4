/*
 * Carries a single final speed value, fixed when it is constructed.
 */
package com.bravano.vvportal.multimedia.event;

public class SpeedChangedEvent {
    public final float speed;

    public SpeedChangedEvent(float speed) {
        this.speed = speed;
    }
}
