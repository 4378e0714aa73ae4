package com.bravano.vvportal.data.parser;

import android.content.Intent;

import com.bravano.vvportal.login.event.LoginFailEvent;
import com.bravano.vvportal.login.event.LoginResponseEvent;
import com.bravano.vvportal.multimedia.event.LoginNotifyEvent;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Answers of login, sign-up and logout. A successful login makes the answered user current,
 * sends "global_login_notify" and posts LoginNotifyEvent.
 */
public final class LoginParser {
    private LoginParser() {
    }

    /**
     * Posts LoginResponseEvent with the credentials (code 1216: the account is logged in on another
     * device), or LoginFailEvent when the answer cannot be read.
     */
    public static void parseLogin(Map<String, String> headers, String response, String account, String password) {
        ApiResult result;
        try {
            JSONObject json = new JSONObject(response);
            result = BookInfoParser.readResult(json);
            if (result.isSuccess()) {
                BookInfoParser.saveUser(json.getJSONObject("data"));
                BookInfoParser.broadcast(new Intent("global_login_notify"));
                // the open pages that wait for a login (course cards, the player, a classroom's registration) look again
                EventBus.getDefault().post(new LoginNotifyEvent());
            }
        } catch (JSONException e) {
            EventBus.getDefault().post(new LoginFailEvent(new ApiResult()));
            return;
        }
        EventBus.getDefault().post(new LoginResponseEvent(result, account, password));
    }

    /**
     * After logout the server answers the device's guest account, which becomes current. Sends
     * "setting_logout_success" with the result as KEY_WORKER_DATA (and "logout_success" on
     * success), or "setting_logout_fail" when the answer cannot be read.
     */
    public static void parseLogout(String response) {
        try {
            JSONObject json = new JSONObject(response);
            ApiResult result = BookInfoParser.readResult(json);
            if (result.isSuccess()) {
                BookInfoParser.saveUser(json.getJSONObject("data"));
            }
            Intent intent = new Intent("setting_logout_success");
            intent.putExtra("KEY_WORKER_DATA", result);
            BookInfoParser.broadcast(intent);
            if (result.isSuccess()) {
                BookInfoParser.broadcast(new Intent("logout_success"));
            }
        } catch (JSONException e) {
            BookInfoParser.broadcast(new Intent("setting_logout_fail"));
        }
    }
}
