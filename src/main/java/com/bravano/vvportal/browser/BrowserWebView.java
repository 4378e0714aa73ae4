package com.bravano.vvportal.browser;

import android.content.Context;

/**
 * The WebView of the app's own web pages: it scrolls with the bars around it like the browser's.
 */
public class BrowserWebView extends NestedScrollWebView {

    public BrowserWebView(Context context) {
        super(context);
    }
}
