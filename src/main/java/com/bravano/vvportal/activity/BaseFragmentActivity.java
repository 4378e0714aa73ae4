package com.bravano.vvportal.activity;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.widget.LoadingFragment;

/**
 * Between the app-wide base (toasts, request tags, the pending message) and activity.BaseActivity
 * (start-up handshake, login and pay dialogs): what the pages hosted by any of these screens ask
 * of it.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * A page found nothing to show (no data handed to it, or none to be had offline).
     */
    public void showNoDataHint() {
        showToastRes(R.string.no_data_hint);
    }

    /**
     * Closes the loading dialog a page opened (BaseFragment.showLoading).
     */
    public void dismissLoading() {
        LoadingFragment.close(getSupportFragmentManager());
    }
}
