package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.BookItem;

/**
 * "More" of a series channel: series is the channel row, channel is true on the home page.
 */
public class ChannelMoreEvent {

    public BookItem series;
    public boolean channel;

    public ChannelMoreEvent(BookItem series, boolean channel) {
        this.series = series;
        this.channel = channel;
    }
}
