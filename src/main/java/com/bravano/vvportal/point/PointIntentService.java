/*
 * Runs one background request per queued intent: startPointTask packs the action type and item id
 * into extras, and onHandleIntent handles them on the service's worker thread. It posts them to
 * point/add and forwards any positive point count as a PointShowEvent on the default EventBus.
 */
package com.bravano.vvportal.point;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reports a study action that earns points ("point/add": type and item id) for a signed-in user.
 * Points the server grants are shown through PointShowEvent.
 */
public class PointIntentService extends IntentService {

    public PointIntentService() {
        super("PointIntentService");
    }

    /**
     * Uses the application instance as context, so callers need no activity of their own.
     */
    public static void startPointTask(int type, long itemId) {
        Intent intent = new Intent(BaseApplication.instance, PointIntentService.class);
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("KEY_ITEM_ID", itemId);
        BaseApplication.instance.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        // Guests, signed-out users and offline devices are skipped silently; nothing is kept to
        // retry later.
        if (intent == null || user == null || user.isGuest() || !NetworkUtils.isNetworkAvailable()) return;
        try {
            // blockingGet waits on the worker thread for the reply; a failing request throws and
            // is logged below.
            Pair<String, Map<String, String>> answer = NetworkUtils.call("point/add", NetworkUtils.params(
                    "type", intent.getIntExtra("KEY_TYPE", 0), "item_id", intent.getLongExtra("KEY_ITEM_ID", 0L))).blockingGet();
            JSONObject json = new JSONObject(answer.first);
            JSONObject data = json.optJSONObject("data");
            // Points count only when code is 1 and data is present; for example
            // {code:1,data:{points:5}} gives 5, while any other code gives 0 and nothing is
            // posted.
            int points = json.optInt("code") == 1 && data != null ? data.optInt("points") : 0;
            if (points > 0) EventBus.getDefault().post(new PointShowEvent(points));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
