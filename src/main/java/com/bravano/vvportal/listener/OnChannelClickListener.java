/*
 * Channel clicks pass a type and an id; section clicks pass only an id.
 */
package com.bravano.vvportal.listener;

public interface OnChannelClickListener {
    void onChannelClick(String channelType, int channelId);

    void onSectionClick(int channelId);
}
