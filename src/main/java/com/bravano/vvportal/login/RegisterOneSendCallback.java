/*
 * Routes a send reply to RegisterParser.parseAccount with the fragment's isBindPhone flag; a
 * failure shows a network error and re-enables the fragment's buttons, and is skipped once its
 * activity or get-code button is null.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.data.parser.RegisterParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class RegisterOneSendCallback implements PayCallback {
    final RegisterOneFragment fragment;

    RegisterOneSendCallback(RegisterOneFragment fragment) {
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
