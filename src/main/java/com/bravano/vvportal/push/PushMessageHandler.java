package com.bravano.vvportal.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.receiver.NotificationIntentService;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a pushed message (the JSON body of a Umeng message) as a notification. A tap opens the
 * launcher with START_FROM_NOTIFICATION and the message in MESSAGE_OBJ, which it hands on to the
 * main screen after the start-up handshake; a dismissal goes to
 * NotificationIntentService. The shown notification is counted on the app badge.
 */
public class PushMessageHandler {
    private static final String CHANNEL_ID = "push";

    public static void handleMessage(String body) {
        if (body == null) return;
        try {
            showNotification(BaseApplication.instance, new UMessage(new JSONObject(body)), body);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    private static void showNotification(Context context, UMessage msg, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // one notification per message: the same message shown again replaces it
        int notifyId = msg.msg_id.hashCode();

        Intent open = new Intent(context, WelcomeActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtra("START_FROM_NOTIFICATION", true);
        open.putExtra("MESSAGE_OBJ", body);

        Intent delete = new Intent(context, NotificationIntentService.class);
        delete.setAction("com.bravano.vvportal.notification.del");
        delete.putExtra("MESSAGE_OBJ", body);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notifyId, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getService(context, notifyId, delete, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        manager.notify(notifyId, notification);
        BaseApplication.instance.addNotification(msg.msg_id, String.valueOf(notifyId), notification);
    }
}
