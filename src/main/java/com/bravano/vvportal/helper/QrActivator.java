package com.bravano.vvportal.helper;

import android.content.Intent;
import android.net.Uri;

import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.event.QRErrEvent;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.util.BroadcastHelper;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Map;

/**
 * Activation again of a code whose first activation answered with an error. Success is broadcast
 * as "qr_worker_success" with the entity (QR_ENTITY, success set) and the course it opens
 * (QR_DATA, when the answer names one). A second failure ends the attempt with QRErrEvent, so a
 * code the server keeps refusing is not sent again and again.
 */
public final class QrActivator {

    private QrActivator() {
    }

    /**
     * A code that carries a user id (query parameter "uid") rather than goods.
     */
    public static boolean isUserIdQr(String url) {
        return Uri.parse(url).getQueryParameter("uid") != null;
    }

    /**
     * confirmed tells the server that the user has already agreed to what the code grants;
     * notify false ends a failure quietly, without QRErrEvent.
     */
    public static void activate(QrEntity entity, boolean confirmed, boolean notify) {
        NetworkUtils.send("qr/activate", NetworkUtils.params("url", entity.resultUrl, "confirmed", confirmed ? 1 : 0), null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> head) {
                try {
                    JSONObject json = new JSONObject(response);
                    ApiResult result = new ApiResult(json);
                    if (result.isSuccess()) {
                        entity.success = true;
                        Intent intent = new Intent("qr_worker_success");
                        intent.putExtra("QR_ENTITY", entity);
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            intent.putExtra("QR_DATA", new Gson().fromJson(data.toString(), CourseInfo.class));
                        }
                        BroadcastHelper.send(intent);
                    } else {
                        fail(entity, notify);
                    }
                } catch (Exception e) {
                    fail(entity, notify);
                }
            }

            @Override
            public void onError(Throwable error) {
                fail(entity, notify);
            }
        });
    }

    private static void fail(QrEntity entity, boolean notify) {
        if (notify) EventBus.getDefault().post(new QRErrEvent(entity.virtual));
    }
}
