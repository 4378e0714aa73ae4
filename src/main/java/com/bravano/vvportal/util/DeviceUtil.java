package com.bravano.vvportal.util;

import android.content.res.Configuration;

import com.bravano.vvportal.BaseApplication;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * True on devices whose screen is in the large or extra-large size class.
     */
    public static boolean isPad() {
        int size = BaseApplication.instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
