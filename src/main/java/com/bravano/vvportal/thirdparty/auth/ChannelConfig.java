package com.bravano.vvportal.thirdparty.auth;

import com.bravano.vvportal.BaseApplication;

/**
 * What the forced login page offers besides signing in. In institution mode accounts are issued by
 * the institution, so sign-up and third-party login are hidden; skipping the login is offered only
 * where guests may browse.
 */
public final class ChannelConfig {
    private ChannelConfig() {
    }

    public static boolean isRegisterHidden() {
        return BaseApplication.instance.appInfo.isOrgMode();
    }

    public static boolean isSkipHidden() {
        return !BaseApplication.instance.guestMode;
    }
}
