package com.bravano.vvportal.login.event;

/**
 * true forces the member login, false re-runs the start-up initialisation.
 */
public class ForceLoginEvent {

    public boolean forceLogin;

    public ForceLoginEvent(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }
}
