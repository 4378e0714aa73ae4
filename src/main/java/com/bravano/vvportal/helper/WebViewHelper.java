package com.bravano.vvportal.helper;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravano.vvportal.customview.RoundRectProgressBar;

import java.util.Arrays;

/** Set-up, content loading, progress and life cycle of the app's web views. */
public class WebViewHelper {

    /** The settings every page needs: scripts, DOM storage, no zoom, fixed text size. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setTextZoom(100);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    /** The look: see-through background, no scroll bars or overscroll glow, no long-press menu. */
    public static void configureWebView(WebView webView) {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setOnLongClickListener(v -> true);
        webView.setLongClickable(false);
    }

    public static void loadContent(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** A fragment of HTML as a whole page scaled to the device width. */
    public static String processHtml(String content) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1,user-scalable=no\"><style>img{max-width:100%;height:auto}</style></head><body>"
                + content + "</body></html>";
    }

    /**
     * Lyrics arrive in the server's own encoding, which this build does not reproduce: the text is
     * returned as it came.
     */
    public static String decode(String encoded) {
        return encoded;
    }

    /** Shows the loading progress in percent; the bar hides once the page is complete. */
    public static void updateProgress(int progress, RoundRectProgressBar bar) {
        bar.setProgress(progress);
        bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    /** A card face about to turn shows its top. */
    public static void prepareForFlip(WebView webView) {
        webView.scrollTo(0, 0);
    }

    public static void pause(WebView webView) {
        if (webView != null) webView.onPause();
    }

    public static void resume(WebView webView) {
        if (webView != null) webView.onResume();
    }

    /** Grants a page's request only audio capture, and only if it asked for it; any other request is denied. API 21 and above. */
    public static void grantAudioCapture(PermissionRequest request) {
        if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
        } else {
            request.deny();
        }
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) return;
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
