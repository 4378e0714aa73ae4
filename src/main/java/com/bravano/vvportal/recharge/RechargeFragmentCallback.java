/*
 * Pay-request callback for RechargeFragment: a successful response string is handed to
 * BookInfoParser.parseResult on the application's single-thread executor, and an error goes to the
 * fragment's showRechargeError.
 */
package com.bravano.vvportal.recharge;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class RechargeFragmentCallback implements PayCallback {
    final RechargeFragment fragment;

    RechargeFragmentCallback(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String result, Map<String, String> params) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            BookInfoParser.parseResult(result);
        });
    }

    @Override
    public void onError(Throwable error) {
        fragment.showRechargeError();
    }
}
