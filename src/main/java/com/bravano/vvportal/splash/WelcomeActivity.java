package com.bravano.vvportal.splash;

import android.content.Intent;
import android.os.Bundle;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.event.APCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher. activity.BaseActivity runs the start-up handshake for it (type 6: app init, the
 * member, then the app info); when the app info has come (or failed) it calls startInit, which
 * shows the start-up ad when one is due and then opens the main screen that
 * BaseApplication.resolveLaunchIntent picks. It is also started by a notification's tap
 * (START_FROM_NOTIFICATION, MESSAGE_OBJ) and by a link in the app's scheme (its data, a start
 * from a code: START_FROM_QR); the main screen gets these with its intent.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getData() != null) {
            getIntent().putExtra("START_FROM_QR", true);
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_welcome);
    }

    /**
     * With an ad on screen the main screen opens when it closes (onAPClose).
     */
    public void startInit() {
        if (!shouldShowAd()) {
            // The main screen's first start is the launch itself, not a return to the app (an ad
            // shown first has already counted as the app's return).
            BaseApplication.instance.appReady = true;
            openMainScreen();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAPClose(APCloseEvent event) {
        openMainScreen();
    }

    /** A main screen already running gets the start as a new intent. */
    private void openMainScreen() {
        if (isFinishing()) return;
        Intent start = getIntent();
        Intent intent = new Intent().setData(start.getData());
        if (start.getExtras() != null) intent.putExtras(start.getExtras());
        BaseApplication.instance.resolveLaunchIntent(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void refreshContent() {
    }

    @Override
    protected void onLoadOrderData(BookItem bookItem, Book bookEvent, boolean isBatchOrder) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
