/*
 * Relays a password-reset reply: responses go to RegisterParser.parseRegister, and failures show a
 * network error and hide the progress overlay unless the fragment's activity or progress view is
 * already null.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.data.parser.RegisterParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class RegisterTwoCallback implements PayCallback {
    final RegisterTwoFragment fragment;

    RegisterTwoCallback(RegisterTwoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String tag, Map<String, String> response) {
        RegisterParser.parseRegister(tag, response);
    }

    @Override
    public void onError(Throwable e) {
        if (fragment.activity == null || fragment.progressView == null) return;
        fragment.activity.showNetworkError();
        fragment.hideProgress();
    }
}
