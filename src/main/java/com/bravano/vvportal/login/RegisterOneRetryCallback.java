/*
 * Passes a get-code reply to RegisterParser.parseGetCode; on failure, if the fragment still has
 * its activity and get-code button, it shows a network error and restores that button through
 * resetGetCodeButton instead of re-enabling every button.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.data.parser.RegisterParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class RegisterOneRetryCallback implements PayCallback {
    final RegisterOneFragment fragment;

    RegisterOneRetryCallback(RegisterOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String action, Map<String, String> response) {
        RegisterParser.parseGetCode(action, response);
    }

    @Override
    public void onError(Throwable e) {
        if (fragment.activity == null || fragment.btnGetCode == null) return;
        fragment.activity.showNetworkError();
        fragment.resetGetCodeButton();
    }
}
