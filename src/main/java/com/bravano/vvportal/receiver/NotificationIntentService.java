/*
 * Runs notification-delete intents on the IntentService worker thread. For the delete action it
 * clears the app's notifications, then rebuilds the dismissed push message from the JSON string
 * extra "MESSAGE_OBJ" and reports the dismissal to the Umeng UTrack tracker.
 */
package com.bravano.vvportal.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationIntentService extends IntentService {
    public NotificationIntentService() {
        // The name passed to the IntentService constructor is used for its background worker
        // thread.
        super("NotificationIntentService");
    }

    public void dismissNotification(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Does nothing unless the action is exactly
            // "com.bravano.vvportal.notification.del".
            if(action != null && action.equals("com.bravano.vvportal.notification.del")) {
                // Notifications are cleared before the extra is parsed, so they are removed even
                // when the extra is missing or is not valid JSON.
                BaseApplication.instance.clearNotifications();

                try {
                    String push = intent.getStringExtra("MESSAGE_OBJ");
                    JSONObject jsonObject = new JSONObject(push);
                    UMessage msg = new UMessage(jsonObject);
                    UTrack.getInstance(context).trackMsgDismissed(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dismissNotification(this, intent);
    }
}
