/*
 * Carries one public int type, stored exactly as passed in.
 */
package com.bravano.vvportal.login.event;

public class RegisterTwoSuccessEvent {

    public int type;

    public RegisterTwoSuccessEvent(int type) {
        this.type = type;
    }
}
