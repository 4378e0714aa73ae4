// Stand-in for Umeng's com.umeng.message.PushAgent (not served): the push service is not rebuilt.
// register() answers with this device's own id as its token, an alias is accepted at once,
// and nothing is ever pushed, so the message service class set here is never started.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.DeviceUtils;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
    }

    /** Calls back on the main thread with this device's own id as the token. */
    public void register(IUmengRegisterCallback callback) {
        String token = DeviceUtils.getUniqueDeviceId();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token));
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(true, alias);
    }

    public void onAppStart() {
    }
}
