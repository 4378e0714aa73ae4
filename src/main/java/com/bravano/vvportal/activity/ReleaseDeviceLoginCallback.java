package com.bravano.vvportal.activity;

import com.bravano.vvportal.data.parser.LoginParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

/**
 * Answer of the login that releases the account from another device: read like a login with the
 * same credentials; a failed request shows the network error.
 */
class ReleaseDeviceLoginCallback implements PayCallback {
    private final BaseActivity activity;
    private final String account;
    private final String password;

    ReleaseDeviceLoginCallback(BaseActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onResponse(String response, Map<String, String> headers) {
        LoginParser.parseLogin(headers, response, account, password);
    }

    @Override
    public void onError(Throwable error) {
        activity.showNetworkError();
    }
}
