package com.bravano.vvportal.baby;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.event.BabyInitEvent;
import com.bravano.vvportal.baby.event.GetBabyInfoEvent;
import com.bravano.vvportal.baby.model.BabyInfo;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the current user's baby info from the server and keeps it in BaseApplication.babyInfo.
 * The answer is reported as GetBabyInfoEvent, then as BabyInitEvent: success when the info is
 * complete, otherwise the baby info form has to be filled in.
 */
public final class BabyManager {
    private BabyManager() {
    }

    public static void check(boolean fromLogin) {
        NetworkUtils.call("user/baby_info", NetworkUtils.params())
                .subscribeOn(Schedulers.io())
                .subscribe(pair -> onBabyInfo(pair.first, fromLogin), throwable -> {
                    ErrorLogger.log(throwable);
                    EventBus.getDefault().post(new BabyInitEvent(false, fromLogin));
                });
    }

    private static void onBabyInfo(String response, boolean fromLogin) {
        BabyInfo info = null;
        try {
            JSONObject json = new JSONObject(response);
            ApiResult result = BookInfoParser.readResult(json);
            if (result.isSuccess()) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    info = BookInfoParser.GSON.fromJson(data.toString(), BabyInfo.class);
                }
                BaseApplication.instance.babyInfo = info;
                EventBus.getDefault().post(new GetBabyInfoEvent());
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        EventBus.getDefault().post(new BabyInitEvent(info != null && info.isAvailable(), fromLogin));
    }
}
