package com.bravano.vvportal.fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

/**
 * The personal centre's user info request. The parser stores the user and broadcasts
 * "personal_user_info_success" or "_fail"; a failed request only stops the refresh spinner.
 */
class UserInfoCallback implements PayCallback {

    final PersonalFragment fragment;

    UserInfoCallback(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response, Map<String, String> headers) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> BookInfoParser.parseResponse(response));
    }

    @Override
    public void onError(Throwable e) {
        fragment.finishRefresh();
    }
}
