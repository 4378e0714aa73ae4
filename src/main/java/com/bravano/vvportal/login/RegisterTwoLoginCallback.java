/*
 * Handles the sign-up reply by passing it to LoginParser.parseLogin with the fragment's
 * lastAccount and lastPassword as they stand when the reply arrives. On failure it shows a network
 * error and hides progress unless the fragment's activity or progress view is already null.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.data.parser.LoginParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class RegisterTwoLoginCallback implements PayCallback {
    final RegisterTwoFragment fragment;

    RegisterTwoLoginCallback(RegisterTwoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String tag, Map<String, String> response) {
        LoginParser.parseLogin(response, tag, fragment.lastAccount, fragment.lastPassword);
    }

    @Override
    public void onError(Throwable e) {
        if (fragment.activity == null || fragment.progressView == null) return;
        fragment.activity.showNetworkError();
        fragment.hideProgress();
    }
}
