package com.bravano.vvportal.microlib;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

/**
 * The user's books from the server, for the micro library in personal mode: the answer is stored
 * for the user and the book reloaded; after an error the stored book is loaded as it is.
 */
public class UserBookCallback implements PayCallback {
    private final MicroLibActivity activity;
    private final int userId;
    private final boolean forceFetch;

    public UserBookCallback(MicroLibActivity activity, int userId, boolean forceFetch) {
        this.activity = activity;
        this.userId = userId;
        this.forceFetch = forceFetch;
    }

    @Override
    public void onResponse(String response, Map<String, String> headers) {
        activity.saveCodeAndRefresh(response, userId, forceFetch);
    }

    @Override
    public void onError(Throwable error) {
        ErrorLogger.log(error);
        activity.loadData(forceFetch);
    }
}
