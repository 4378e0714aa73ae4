package com.bravano.vvportal.baby.event;

/** Result of saving edited baby info. */
public class BabyInfoChangeEvent {
    public final boolean success;

    public BabyInfoChangeEvent(boolean success) {
        this.success = success;
    }
}
