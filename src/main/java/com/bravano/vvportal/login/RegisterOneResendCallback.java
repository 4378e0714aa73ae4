/*
 * Passes a resend reply to RegisterParser.parseAccount together with the fragment's isBindPhone
 * flag; on failure, if the fragment still has its activity and get-code button, it shows a network
 * error and re-enables the buttons.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.data.parser.RegisterParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class RegisterOneResendCallback implements PayCallback {
    final RegisterOneFragment fragment;

    RegisterOneResendCallback(RegisterOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String action, Map<String, String> response) {
        RegisterParser.parseAccount(fragment.isBindPhone, action, response);
    }

    @Override
    public void onError(Throwable e) {
        if (fragment.activity == null || fragment.btnGetCode == null) return;
        fragment.activity.showNetworkError();
        fragment.setButtonsEnabled(true);
    }
}
