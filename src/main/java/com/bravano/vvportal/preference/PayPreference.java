/*
 * Wraps one private SharedPreferences file in static getters and setters, each reading or writing
 * a single key with a fixed default. Every setter uses apply, so the in-memory value changes at
 * once while the disk write is queued. Some keys, such as channel_code, last_sync_time,
 * launch_type, device_type and the tab names, are only read here, so they return their defaults
 * unless written from outside this class.
 */
package com.bravano.vvportal.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * App-wide settings and start-up flags kept in one SharedPreferences file. Times are in seconds.
 */
public class PayPreference {

    private static final String NAME = "pay_preference";

    /**
     * Looks the file up on every call; Android caches SharedPreferences instances by name, so
     * repeated calls return the same object.
     */
    private static SharedPreferences sp() {
        return BaseApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * True only on the first call after install: the flag is cleared as it is read.
     */
    public static boolean isFirstLaunch() {
        // A missing key defaults to true; because apply updates the in-memory map immediately, a
        // second call right after this one returns false even before the disk write finishes.
        boolean first = sp().getBoolean("first_launch", true);
        if (first) {
            sp().edit().putBoolean("first_launch", false).apply();
        }
        return first;
    }

    public static String getChannelCode() {
        return sp().getString("channel_code", "");
    }

    public static long getLastSyncTime() {
        return sp().getLong("last_sync_time", 0L);
    }

    public static int getLaunchType() {
        return sp().getInt("launch_type", 0);
    }

    public static String getStoredVersion() {
        return sp().getString("stored_version", "");
    }

    public static void setStoredVersion(String version) {
        sp().edit().putString("stored_version", version).apply();
    }

    public static String getPreviousVersion() {
        return sp().getString("previous_version", "");
    }

    public static void setPreviousVersion(String version) {
        sp().edit().putString("previous_version", version).apply();
    }

    public static String getChannelId() {
        return sp().getString("channel_id", "");
    }

    public static void setChannelId(String channelId) {
        sp().edit().putString("channel_id", channelId).apply();
    }

    public static String getDeviceUid() {
        return sp().getString("device_uid", "");
    }

    public static void setDeviceUid(String uid) {
        sp().edit().putString("device_uid", uid).apply();
    }

    /**
     * Defaults to false, unlike isFirstLaunch, and is not cleared on read; it stays whatever
     * setFreshInstall last wrote.
     */
    public static boolean isFreshInstall() {
        return sp().getBoolean("fresh_install", false);
    }

    public static void setFreshInstall(boolean fresh) {
        sp().edit().putBoolean("fresh_install", fresh).apply();
    }

    /**
     * This class only ever sets the flag to true; nothing here clears it.
     */
    public static boolean isOldDbCleared() {
        return sp().getBoolean("old_db_cleared", false);
    }

    public static void setOldDbCleared() {
        sp().edit().putBoolean("old_db_cleared", true).apply();
    }

    /**
     * Inverted flag: a missing data_migrated key means migration is still needed, and
     * setDataMigrated makes this return false from then on.
     */
    public static boolean isDataMigrationNeeded() {
        return !sp().getBoolean("data_migrated", false);
    }

    public static void setDataMigrated() {
        sp().edit().putBoolean("data_migrated", true).apply();
    }

    /**
     * 0 when no orientation was stored yet.
     */
    public static int getScreenOrientation() {
        return sp().getInt("screen_orientation", 0);
    }

    public static void setScreenOrientation(int orientation) {
        sp().edit().putInt("screen_orientation", orientation).apply();
    }

    public static int getDeviceType() {
        return sp().getInt("device_type", 0);
    }

    public static boolean isPrivacyAgreed() {
        return sp().getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        sp().edit().putBoolean("privacy_agreed", agreed).apply();
    }

    public static String getRemoteSocialVersion() {
        return sp().getString("remote_social_version", "");
    }

    /**
     * Remote and local social versions are kept under separate keys so the two can be compared;
     * both default to an empty string.
     */
    public static void saveRemoteSocialVersion(String version) {
        sp().edit().putString("remote_social_version", version).apply();
    }

    public static String getLocalSocialVersion() {
        return sp().getString("local_social_version", "");
    }

    public static void saveLocalSocialVersion(String version) {
        sp().edit().putString("local_social_version", version).apply();
    }

    /**
     * The account counts as initialised once a login check has completed.
     */
    public static boolean isAccountInited() {
        // Reads the login_checked key that setLoginChecked writes, so the two names refer to one
        // flag.
        return sp().getBoolean("login_checked", false);
    }

    public static void setLoginChecked(boolean checked) {
        sp().edit().putBoolean("login_checked", checked).apply();
    }

    public static int getPackagePage() {
        return sp().getInt("package_page", 0);
    }

    public static void setPackagePage(int page) {
        sp().edit().putInt("package_page", page).apply();
    }

    /**
     * The tab names fall back to built-in default labels when nothing was saved.
     */
    public static String getRecommendTabName() {
        return sp().getString("recommend_tab_name", "推荐");
    }

    public static String getDiscoverTabName() {
        return sp().getString("discover_tab_name", "发现");
    }

    public static String getPersonalTabName() {
        return sp().getString("personal_tab_name", "我的");
    }

    /**
     * 1 on, 2 off, 0 never set.
     */
    public static int getPayWay() {
        return sp().getInt("pay_way", 0);
    }

    public static void setPayWay(int payWay) {
        sp().edit().putInt("pay_way", payWay).apply();
    }

    /**
     * 0 Alipay, 1 WeChat.
     */
    public static int getPayMethod() {
        return sp().getInt("pay_method", 0);
    }

    public static void savePayMethod(int method) {
        sp().edit().putInt("pay_method", method).apply();
    }

    /**
     * Stays 0 until setLastUploadTime is first called.
     */
    public static long getLastUploadTime() {
        return sp().getLong("last_upload_time", 0L);
    }

    public static void setLastUploadTime(long time) {
        sp().edit().putLong("last_upload_time", time).apply();
    }

    /**
     * Nothing in this class increments the counter; callers read it, change it and write it back,
     * and can reset it by writing 0.
     */
    public static int getUploadHitCount() {
        return sp().getInt("upload_hit_count", 0);
    }

    public static void setUploadHitCount(int count) {
        sp().edit().putInt("upload_hit_count", count).apply();
    }
}
