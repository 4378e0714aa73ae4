/*
 * A PayCallback whose constructor takes a BaseActivity and whose response and error callbacks both
 * do nothing.
 */
package com.bravano.vvportal;

import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class ErrorAwareListener implements PayCallback {

    ErrorAwareListener(BaseActivity host) {
    }

    @Override
    public void onResponse(String orderId, Map<String, String> params) {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
