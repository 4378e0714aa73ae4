/*
 * Three static shortcuts: whether the application object holds baby info, whether NetworkUtils
 * reports a network, and sending the state-changed broadcast through BroadcastHelper.
 */
package com.bravano.vvportal.ui.helper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.util.BroadcastHelper;

public class ShelfLoader {

    public static boolean hasBaby() {
        return BaseApplication.instance.babyInfo != null;
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }

    /** The store's lists reload what changed from the database. */
    public static void refreshBookStore() {
        BroadcastHelper.notifyStateChanged();
    }
}
