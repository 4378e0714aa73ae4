package com.bravano.vvportal.worker;

import com.bravano.vvportal.BaseApplication;
import com.umeng.commonsdk.UMConfigure;

/**
 * The push SDK's pre-initialisation, with the same app key and channel as its initialisation in
 * BaseApplication.
 */
public final class UmengInitializer {
    private UmengInitializer() {
    }

    public static void preInit() {
        UMConfigure.preInit(BaseApplication.instance, "", "Umeng");
    }
}
