package com.bravano.vvportal.baby;

import com.bravano.vvportal.BaseApplication;

/**
 * Starts the baby info check of a user who has just logged in. The kept info belongs to the user
 * before, so it is dropped and read again; a BabyInitEvent with fromLogin reports the outcome.
 */
public final class BabyInitHelper {
    private BabyInitHelper() {
    }

    public static void startInit(boolean fromLogin) {
        BaseApplication.instance.babyInfo = null;
        BabyManager.check(fromLogin);
    }
}
