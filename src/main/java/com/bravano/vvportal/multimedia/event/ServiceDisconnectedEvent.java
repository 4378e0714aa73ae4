/*
 * Holds a single final tag, fixed when the event is constructed.
 */
package com.bravano.vvportal.multimedia.event;

public class ServiceDisconnectedEvent {
    public final String tag;

    public ServiceDisconnectedEvent(String tag) {
        this.tag = tag;
    }
}
