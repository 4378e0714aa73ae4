package com.bravano.vvportal.worker;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.preference.PayPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Moves the device's account to its new device id when the id of this install changed: the server
 * is told the old and the new id; once it has moved the account, requests carry the new one.
 */
public class UidMigrator {
    private static final UidMigrator INSTANCE = new UidMigrator();

    public static UidMigrator getInstance() {
        return INSTANCE;
    }

    public void migrate(String oldUid) {
        String newUid = DemoTool.socialETeemo();
        NetworkUtils.send("app/uid_migrate", NetworkUtils.params("old_uid", oldUid, "device_uid", newUid), null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                try {
                    if (new ApiResult(new JSONObject(response)).isSuccess()) {
                        BaseApplication.instance.appInfo.deviceUid = newUid;
                        PayPreference.setDeviceUid(newUid);
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
            }
        });
    }
}
