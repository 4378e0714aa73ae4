package com.bravano.vvportal.baby;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.event.BabyInitEvent;
import com.bravano.vvportal.baby.event.GetBabyInfoEvent;
import com.bravano.vvportal.baby.model.BabyInfo;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the current user's baby info from the server and keeps it in BaseApplication.babyInfo;
 * each new answer is announced with GetBabyInfoEvent.
 */
public final class BabyManager {
    private BabyManager() {
    }

    /**
     * Reports with BabyInitEvent whether the info is complete; if not, the baby info form has to be
     * filled in.
     */
    public static void check(boolean fromLogin) {
        load(() -> {
            BabyInfo info = BaseApplication.instance.babyInfo;
            EventBus.getDefault().post(new BabyInitEvent(info != null && info.isAvailable(), fromLogin));
        });
    }

    /**
     * Reads the info again, then runs after on the main thread, also when it could not be read (the
     * kept info then stays).
     */
    static void load(Runnable after) {
        NetworkUtils.call("user/baby_info", NetworkUtils.params())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    store(pair.first);
                    after.run();
                }, throwable -> {
                    ErrorLogger.log(throwable);
                    after.run();
                });
    }

    private static void store(String response) {
        try {
            JSONObject json = new JSONObject(response);
            ApiResult result = BookInfoParser.readResult(json);
            if (result.isSuccess()) {
                JSONObject data = json.optJSONObject("data");
                BaseApplication.instance.babyInfo = data == null ? null : BookInfoParser.GSON.fromJson(data.toString(), BabyInfo.class);
                EventBus.getDefault().post(new GetBabyInfoEvent());
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
