package com.bravano.vvportal.remote.response;

import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.network.ApiRequest;

/**
 * The sign-in session of the current user, read from its token. A signed-in account whose token
 * was dropped (kicked out by a login elsewhere) is suspended until it signs in again.
 */
public final class SessionManager {

    private SessionManager() {
    }

    public static boolean isActive() {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        return user != null && user.isLoggedIn() && !TextUtils.isEmpty(user.token);
    }

    public static boolean isSuspended() {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        return user != null && user.isLoggedIn() && TextUtils.isEmpty(user.token);
    }

    /**
     * Drops the session token, so requests stop speaking for the user.
     */
    public static void reset() {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        if (user != null) user.token = null;
        ApiRequest.setToken(null);
    }
}
