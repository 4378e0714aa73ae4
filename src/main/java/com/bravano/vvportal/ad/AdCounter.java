package com.bravano.vvportal.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.bravano.vvportal.BaseApplication;

/**
 * Start-up ad bookkeeping kept in SharedPreferences: which ad of the list shows next, when the last
 * one showed, whether ads are on, and the news column last saved for the ad page.
 */
public class AdCounter {
    private static final String NAME = "ad_counter";

    private static SharedPreferences sp() {
        return BaseApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return sp().getBoolean("ad_enabled", false);
    }

    public static int getAdIndex() {
        return sp().getInt("ad_index", 0);
    }

    public static void setAdIndex(int index) {
        sp().edit().putInt("ad_index", index).apply();
    }

    public static long getLastAdTime() {
        return sp().getLong("last_ad_time", 0L);
    }

    public static void setLastAdTime(long time) {
        sp().edit().putLong("last_ad_time", time).apply();
    }

    /** (column id, column identifier), or (-1, "") when none was saved. */
    public static Pair<Integer, String> getSavedPair() {
        return new Pair<>(sp().getInt("saved_column_id", -1), sp().getString("saved_column_idf", ""));
    }
}
