/*
 * Screen with a title bar and a WebView for one URL. open puts the URL and a tag into the intent;
 * onCreate reads them back, using the tag to pick the title and the URL to load. The WebView
 * follows the activity's pause, resume and destroy through WebViewHelper, and the back key first
 * walks back through the page history.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.helper.WebViewHelper;

/**
 * A web page of the personal centre (study report, study points, feedback) on its own screen. The
 * tag names the page and picks its title.
 */
public class PureWebActivity extends AppCompatActivity {

    private WebView webView;

    /**
     * The two extras are the only input; a missing tag still works and shows the feedback title.
     */
    public static void open(Context context, String url, String tag) {
        Intent intent = new Intent(context, PureWebActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TAG", tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pure_web);
        PopupFragmentTitle titleBar = findViewById(R.id.pft_pure_web);
        titleBar.setupTitle();
        // The title comes from the tag, while the page comes from the URL, so the two can
        // disagree.
        titleBar.setTitle(titleOf(getIntent().getStringExtra("KEY_TAG")));
        titleBar.setPTFReturnCallback(this::finish);
        webView = findViewById(R.id.wv_pure_web);
        WebViewHelper.initWebView(webView);
        // Links open inside this page rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("KEY_URL"));
    }

    /**
     * Any tag other than the two named ones, null included, gets the feedback title.
     */
    private static int titleOf(String tag) {
        if ("FRAG_STUDY_REPORT".equals(tag)) return R.string.sts_15050;
        if ("FRAG_STUDY_POINT".equals(tag)) return R.string.sts_15051;
        return R.string.feedback;
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened inside the WebView before it closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the page before the activity is paused, and resume comes after super, so the page
        // only runs while the screen is active.
        WebViewHelper.pause(webView);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewHelper.resume(webView);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity ends.
        WebViewHelper.destroyWebView(webView);
        super.onDestroy();
    }
}
