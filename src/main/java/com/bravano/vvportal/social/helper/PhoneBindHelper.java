package com.bravano.vvportal.social.helper;

import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.data.parser.LoginParser;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.login.event.CloseLoginEvent;
import com.bravano.vvportal.login.event.QQLoginCompleteEvent;
import com.bravano.vvportal.login.event.ThirdLoginBindPNEvent;
import com.bravano.vvportal.login.event.ThirdLoginFailEvent;
import com.bravano.vvportal.login.event.ThirdLoginKickMemberEvent;
import com.bravano.vvportal.login.event.ThirdLoginSuccessEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * WeChat and QQ sign-in and the phone binding that follows it. A third-party account without a
 * phone must bind one (ThirdLoginBindPNEvent) before the login counts; leaving that step logs the
 * half-done account out again.
 */
public final class PhoneBindHelper {
    /** 1216: the account is logged in on another device. */
    private static final int CODE_LOGGED_ELSEWHERE = 1216;

    /** The state sent with the last WeChat auth request; the answer must carry it back. */
    private static String authState;
    /** The third-party user waiting for a phone to be bound. */
    private static GuestInfo pendingUser;

    private PhoneBindHelper() {
    }

    public static void sendWXAuth(IWXAPI api, int mode) {
        BaseApplication.instance.mode = mode;
        authState = String.valueOf(System.currentTimeMillis());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * Runs on a worker thread with WeChat's answer: its code is handed to the server, which signs
     * the user in.
     */
    public static void handleAuthResp(SendAuth.Resp resp, String appId, String secret, int mode) {
        if (authState == null || !authState.equals(resp.state)) {
            notifyAuthFailed();
            return;
        }
        clearAuthState();
        thirdLogin(NetworkUtils.params("type", "wx", "mode", mode, "app_id", appId, "secret", secret, "code", resp.code));
    }

    public static void onQQLoginComplete(Tencent tencent, QQLoginCompleteEvent event) {
        try {
            JSONObject json = event.response instanceof JSONObject ? (JSONObject) event.response : new JSONObject(String.valueOf(event.response));
            String openId = json.getString("openid");
            String token = json.getString("access_token");
            tencent.setOpenId(openId);
            tencent.setAccessToken(token, json.optString("expires_in"));
            thirdLogin(NetworkUtils.params("type", "qq", "openid", openId, "access_token", token));
        } catch (JSONException e) {
            ErrorLogger.log(e);
            notifyAuthFailed();
        }
    }

    public static void notifyAuthFailed() {
        EventBus.getDefault().post(new ThirdLoginFailEvent());
    }

    public static void clearAuthState() {
        authState = null;
    }

    /**
     * The user chose to go on without a phone (offered after WeChat sign-in where the app allows
     * it): the login is complete as it is.
     */
    public static void skipBindPhone(GuestInfo user) {
        pendingUser = null;
        BaseApplication.instance.setCurrentUser(user);
        EventBus.getDefault().post(new ThirdLoginSuccessEvent());
    }

    /**
     * The bind step closes. If a third-party login was still waiting for its phone, that login is
     * undone.
     */
    public static void onLeaveBindPhone() {
        if (pendingUser == null) return;
        pendingUser = null;
        NetworkUtils.logout(null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                LoginParser.parseLogout(response);
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
            }
        });
    }

    /**
     * The phone is bound: the user is read again so it carries the phone. When the login dialog was
     * opened only to bind (bindPhone) it closes; otherwise the third-party login is complete.
     */
    public static void finishBindPhone(boolean bindPhone) {
        pendingUser = null;
        NetworkUtils.fetchUserInfo(null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                BookInfoParser.parseResponse(response);
                EventBus.getDefault().post(bindPhone ? new CloseLoginEvent() : new ThirdLoginSuccessEvent());
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
                EventBus.getDefault().post(new ThirdLoginFailEvent());
            }
        });
    }

    private static void thirdLogin(Map<String, String> params) {
        params.put("device_uid", BaseApplication.instance.appInfo.deviceUid);
        NetworkUtils.send("user/third_login", params, null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                parseThirdLogin(response);
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
                notifyAuthFailed();
            }
        });
    }

    private static void parseThirdLogin(String response) {
        try {
            JSONObject json = new JSONObject(response);
            ApiResult result = BookInfoParser.readResult(json);
            if (result.isSuccess()) {
                GuestInfo user = BookInfoParser.saveUser(json.getJSONObject("data"));
                if (TextUtils.isEmpty(user.mobile)) {
                    pendingUser = user;
                    EventBus.getDefault().post(new ThirdLoginBindPNEvent());
                } else {
                    EventBus.getDefault().post(new ThirdLoginSuccessEvent());
                }
            } else if (result.code == CODE_LOGGED_ELSEWHERE) {
                EventBus.getDefault().post(new ThirdLoginKickMemberEvent(result));
            } else {
                notifyAuthFailed();
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
            notifyAuthFailed();
        }
    }
}
