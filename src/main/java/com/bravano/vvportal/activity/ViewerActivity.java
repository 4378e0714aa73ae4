package com.bravano.vvportal.activity;

import com.bravano.vvportal.util.BroadcastHelper;

/**
 * Base of the screens that show a book or course (the player and the readers). Leaving one tells
 * the shelf screens to reload, since what was read or bought there may have changed.
 */
public abstract class ViewerActivity extends BaseActivity {

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            BroadcastHelper.notifyExit();
        }
        super.onDestroy();
    }
}
