/*
 * Handles the verify-code reply for RegisterOneFragment: a response first stores the constructor's
 * code in the fragment's account field and then goes to RegisterParser.parseVerifyCode, while a
 * failure shows a network error and re-enables the fragment's buttons.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.data.parser.RegisterParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class RegisterOneCodeCallback implements PayCallback {
    final RegisterOneFragment fragment;
    final String code;

    RegisterOneCodeCallback(RegisterOneFragment fragment, String code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onResponse(String action, Map<String, String> response) {
        fragment.account = code;
        RegisterParser.parseVerifyCode(action, response);
    }

    @Override
    public void onError(Throwable e) {
        // Returns early once the fragment's activity or get-code button is null.
        if (fragment.activity == null || fragment.btnGetCode == null) return;
        fragment.activity.showNetworkError();
        fragment.setButtonsEnabled(true);
    }
}
