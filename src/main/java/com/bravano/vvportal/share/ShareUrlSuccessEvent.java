/*
 * Carries one url, set by the constructor; the field stays public.
 */
package com.bravano.vvportal.share;

public class ShareUrlSuccessEvent {

    public String url;

    public ShareUrlSuccessEvent(String url) {
        this.url = url;
    }
}
