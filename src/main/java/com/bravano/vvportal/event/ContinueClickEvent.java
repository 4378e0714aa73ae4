package com.bravano.vvportal.event;

/**
 * Reply to the continue prompt: true continues from the saved position, false restarts.
 */
public class ContinueClickEvent {

    public boolean isContinue;

    public ContinueClickEvent(boolean isContinue) {
        this.isContinue = isContinue;
    }
}
