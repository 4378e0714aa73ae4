package com.bravano.vvportal.activity;

import android.net.Uri;
import android.os.Bundle;

import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.browser.BrowserLauncher;

/**
 * Opens the address it is started with (its data) through BrowserLauncher, then closes. A pending
 * message shown while it is on screen opens its link the same way.
 */
public class UrlHandlingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            openUrl(data.toString());
        }
        finish();
    }

    public void openUrl(String url) {
        BrowserLauncher.openServiceUrl(this, url);
    }
}
