/*
 * Passes each content scroll of a WebView on to at most one listener; setting a new listener
 * replaces the old one, and null turns reporting off.
 */
package com.bravano.vvportal.microlib.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports every scroll of its content to one listener.
 */
public class DetailWebView extends WebView {

    public interface OnCustomScrollChangeListener {
        void onScrollChange(int scrollX, int scrollY, int oldX, int oldY);
    }

    private OnCustomScrollChangeListener scrollChangeListener;

    public DetailWebView(Context context) {
        super(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener sees a scroll only after the WebView has
        // handled it, with the new x, new y, old x and old y in that order.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(l, t, oldl, oldt);
        }
    }
}
