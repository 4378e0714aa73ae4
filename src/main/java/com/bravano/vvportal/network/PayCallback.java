package com.bravano.vvportal.network;

import java.util.Map;

/**
 * Result of one request: the answer's text with its response headers, or the error that ended it.
 */
public interface PayCallback {
    void onResponse(String response, Map<String, String> headers);

    void onError(Throwable error);
}
