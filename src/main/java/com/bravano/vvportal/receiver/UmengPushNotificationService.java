/*
 * Receives Umeng push messages and passes the intent's "body" string extra unchanged to
 * PushMessageHandler.handleMessage.
 */
package com.bravano.vvportal.receiver;

import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.push.PushMessageHandler;
import com.umeng.message.UmengMessageService;

public class UmengPushNotificationService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        PushMessageHandler.handleMessage(intent.getStringExtra("body"));
    }

}
