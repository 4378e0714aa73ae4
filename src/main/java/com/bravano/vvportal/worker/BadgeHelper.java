package com.bravano.vvportal.worker;

import android.os.Build;

/**
 * How the launcher icon shows the unread count.
 */
public final class BadgeHelper {
    private BadgeHelper() {
    }

    /**
     * Xiaomi launchers count the notifications themselves, so the count goes with the notification
     * there; other launchers take it directly.
     */
    public static boolean useNotificationBadge() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
