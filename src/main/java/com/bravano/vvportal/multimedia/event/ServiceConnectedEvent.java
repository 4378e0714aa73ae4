package com.bravano.vvportal.multimedia.event;

import com.bravano.vvportal.multimedia.playback.MultimediaService;

/** The media service is bound; tag names the control fragment the binding host owns. */
public class ServiceConnectedEvent {
    public final MultimediaService service;
    public final String tag;

    public ServiceConnectedEvent(MultimediaService service, String tag) {
        this.service = service;
        this.tag = tag;
    }
}
