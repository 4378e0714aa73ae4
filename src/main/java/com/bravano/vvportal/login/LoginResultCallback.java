/*
 * Relays a login request's outcome: a response goes to LoginParser.parseLogin with the account and
 * password captured at construction, and a failure hides the fragment's progress and shows a
 * network error through its host.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.data.parser.LoginParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class LoginResultCallback implements PayCallback {
    final LoginFragment fragment;
    final String account;
    final String password;

    LoginResultCallback(LoginFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onResponse(String tag, Map<String, String> response) {
        LoginParser.parseLogin(response, tag, account, password);
    }

    @Override
    public void onError(Throwable e) {
        // Returns early once the fragment has lost its host or its progress view, so a detached or
        // unbound fragment is left alone.
        if (fragment.host == null || fragment.progressView == null) return;
        fragment.hideProgress();
        fragment.host.showNetworkError();
    }
}
