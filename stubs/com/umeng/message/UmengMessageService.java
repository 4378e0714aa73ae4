// Stand-in for Umeng's com.umeng.message.UmengMessageService (not served): the service a push
// message is handed to; the app overrides onMessage. Nothing is pushed here, so only an intent sent
// to the service itself reaches it.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    public abstract void onMessage(Context context, Intent intent);
}
