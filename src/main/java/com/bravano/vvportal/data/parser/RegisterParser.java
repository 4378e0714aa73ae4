package com.bravano.vvportal.data.parser;

import com.bravano.vvportal.login.event.BindPNResponseEvent;
import com.bravano.vvportal.login.event.ChangePWDResponseEvent;
import com.bravano.vvportal.login.event.GetCodeResponseEvent;
import com.bravano.vvportal.login.event.VerifyResponseEvent;
import com.bravano.vvportal.login.model.CodeResponse;
import com.bravano.vvportal.network.ApiResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Answers of the SMS code, phone check and new password requests, posted as the events the
 * register screens subscribe to. An answer that cannot be read is posted as
 * ApiResult.BAD_ANSWER.
 */
public final class RegisterParser {
    private RegisterParser() {
    }

    /**
     * Success carries the token that the check and password steps send back.
     */
    public static void parseGetCode(String response, Map<String, String> headers) {
        CodeResponse result = new CodeResponse();
        try {
            JSONObject json = new JSONObject(response);
            ApiResult status = new ApiResult(json);
            result.code = status.code;
            result.message = status.message;
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                result.token = data.optString("token");
            }
        } catch (JSONException e) {
            result.message = "";
        }
        EventBus.getDefault().post(new GetCodeResponseEvent(result));
    }

    public static void parseVerifyCode(String response, Map<String, String> headers) {
        EventBus.getDefault().post(new VerifyResponseEvent(read(response)));
    }

    /**
     * The answer of binding a phone (isBindPhone) or of checking it.
     */
    public static void parseAccount(boolean isBindPhone, String response, Map<String, String> headers) {
        ApiResult result = read(response);
        if (isBindPhone) {
            EventBus.getDefault().post(new BindPNResponseEvent(result));
        } else {
            EventBus.getDefault().post(new VerifyResponseEvent(result));
        }
    }

    /**
     * The answer of setting a new password.
     */
    public static void parseRegister(String response, Map<String, String> headers) {
        EventBus.getDefault().post(new ChangePWDResponseEvent(read(response)));
    }

    private static ApiResult read(String response) {
        try {
            return new ApiResult(new JSONObject(response));
        } catch (JSONException e) {
            return new ApiResult();
        }
    }
}
