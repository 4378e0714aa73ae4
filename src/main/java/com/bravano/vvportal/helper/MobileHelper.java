package com.bravano.vvportal.helper;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;

/**
 * The mobile reading entry of the personal centre is a build switch (bool mobile_enabled).
 */
public final class MobileHelper {

    private MobileHelper() {
    }

    public static boolean isMobileEnabled() {
        return BaseApplication.instance.getResources().getBoolean(R.bool.mobile_enabled);
    }
}
