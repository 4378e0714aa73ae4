package com.bravano.vvportal.baby.event;

/** Result of the first-time baby info submission; fromLogin tells whether the login flow asked for it. */
public class BabyInitEvent {
    public final boolean success;
    public final boolean fromLogin;

    public BabyInitEvent(boolean success, boolean fromLogin) {
        this.success = success;
        this.fromLogin = fromLogin;
    }
}
