package com.bravano.vvportal.helper;

import com.bravano.vvportal.config.AppConfigUtils;

/**
 * The app's mode as its app info sets it.
 */
public final class AppModeHelper {
    private AppModeHelper() {
    }

    /**
     * A micro library or dictionary app stands alone: it has no book store or book set around it,
     * so a shelf screen keeps no book-store navigation of its own.
     */
    public static boolean isStandaloneMode() {
        return AppConfigUtils.isMicroLibApp() || AppConfigUtils.isDictApp();
    }
}
