package com.bravano.vvportal.bugfix;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started as the last screen when the app is left with a double back press: it closes at once, so
 * the task ends on an empty screen instead of bringing back an older one.
 */
public class DummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
