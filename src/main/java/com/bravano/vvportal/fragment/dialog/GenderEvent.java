/*
 * Carries a picked gender code and the caller's type over EventBus.
 */
package com.bravano.vvportal.fragment.dialog;

public class GenderEvent {

    public int gender;
    public int type;

    public GenderEvent(int gender, int type) {
        this.gender = gender;
        this.type = type;
    }
}
