/*
 * Routes payment network results. A response is handed to BookInfoParser.parseResponse on the
 * app's single-thread executor, and resultEntity is ignored. An error calls the owning
 * PayDialogFragment's showPayError.
 */
package com.bravano.vvportal.fragment.dialog;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class PayDialogCallback implements PayCallback {

    final PayDialogFragment fragment;

    PayDialogCallback(PayDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response, Map<String, String> resultEntity) {
        BaseApplication.instance.singleThreadExecutor.execute(
                () -> BookInfoParser.parseResponse(response));
    }

    @Override
    public void onError(Throwable e) {
        fragment.showPayError();
    }
}
