package com.bravano.vvportal.multimedia.event;

/** Removes every media control; unbindService also asks the host to unbind the media service. */
public class RemoveCtlEvent {
    public final boolean unbindService;

    public RemoveCtlEvent() {
        this(false);
    }

    public RemoveCtlEvent(boolean unbindService) {
        this.unbindService = unbindService;
    }
}
