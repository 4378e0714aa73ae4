package com.bravano.vvportal.login.event;

/**
 * The QQ sign-in answer, as the SDK hands it over.
 */
public class QQLoginCompleteEvent {

    public Object response;

    public QQLoginCompleteEvent(Object response) {
        this.response = response;
    }
}
