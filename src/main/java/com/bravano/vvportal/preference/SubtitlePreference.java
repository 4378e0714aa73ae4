/*
 * Stores the player's speed and subtitle switch in their own private preferences file, apart from
 * other settings. Each getter falls back to normal speed or to subtitles on when nothing was
 * saved.
 */
package com.bravano.vvportal.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * Playback settings of the media player: speed (1 is normal) and whether subtitles show.
 */
public class SubtitlePreference {

    private static final String NAME = "subtitle_preference";

    private static SharedPreferences sp() {
        return BaseApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static float getSpeed() {
        return sp().getFloat("speed", 1f);
    }

    /**
     * The value is stored as given, with no range check here.
     */
    public static void setSpeed(float speed) {
        sp().edit().putFloat("speed", speed).apply();
    }

    public static boolean isSubtitleEnabled() {
        return sp().getBoolean("subtitle_enabled", true);
    }

    public static void setSubtitleEnabled(boolean enabled) {
        sp().edit().putBoolean("subtitle_enabled", enabled).apply();
    }
}
