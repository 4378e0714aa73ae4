package com.bravano.vvportal.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Base of the objects handed to course web pages as "CourseWebInterface". Pages call its
 * methods on the WebView's bridge thread; hosts subclass it and add what their pages need.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";

    /**
     * A page asks to open a special page by url; the host opens it.
     */
    @JavascriptInterface
    public void openSpdPage(String url) {
        Log.d(TAG, "openSpdPage " + url);
    }
}
