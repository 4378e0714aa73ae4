package com.bravano.vvportal.fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.data.parser.LoginParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

/**
 * The logout request of the settings page. The parser answers SettingFragment with the
 * "setting_logout_success" / "setting_logout_fail" broadcasts; a failed request fails at once.
 */
class SettingLogoutCallback implements PayCallback {

    final SettingFragment fragment;

    SettingLogoutCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response, Map<String, String> headers) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> LoginParser.parseLogout(response));
    }

    @Override
    public void onError(Throwable e) {
        // Volley answers on the main thread; a page already closed has nothing to show.
        if (fragment.isAdded()) fragment.onLogoutFailed();
    }
}
