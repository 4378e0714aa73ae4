package com.bravano.vvportal.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.layout.ScreenUtil;

/**
 * What kind of app this is and which of its parts are on, decided from the app info the server
 * answers (BaseApplication.appInfo) and from the build's own switches (res/values/bools_helpers).
 * The app types use the codes of the main screens: 1 book store, 2 book set, 5 micro library,
 * 8 dictionary.
 */
public class AppConfigUtils {
    public static final int APP_BOOK_STORE = 1;
    public static final int APP_BOOK_SET = 2;
    public static final int APP_MICRO_LIB = 5;
    public static final int APP_DICT = 8;

    public static final int PAGER_SINGLE = 1;
    public static final int PAGER_MULTI = 2;

    private static AppConfig info() {
        return BaseApplication.instance.appInfo;
    }

    private static int appType() {
        return info() == null ? APP_BOOK_SET : info().appType;
    }

    public static boolean isDictApp() {
        return appType() == APP_DICT;
    }

    public static boolean isBookStoreApp() {
        return appType() == APP_BOOK_STORE;
    }

    public static boolean isMicroLibApp() {
        return appType() == APP_MICRO_LIB;
    }

    private static SharedPreferences sp() {
        return BaseApplication.instance.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /** The book set pager style of the app info, or the last one kept when none arrived yet. */
    private static int pageStyle() {
        int style = info() == null ? 0 : info().pageStyle;
        return style != 0 ? style : sp().getInt("page_style", 0);
    }

    public static boolean isSinglePager() {
        return pageStyle() == PAGER_SINGLE;
    }

    public static boolean isMultiPager() {
        return pageStyle() == PAGER_MULTI;
    }

    /** Keeps the server's pager style, so an offline start shows the same pager. */
    public static void loadPagerConfig() {
        if (info() != null && info().pageStyle != 0) {
            sp().edit().putInt("page_style", info().pageStyle).apply();
        }
    }

    /** The discover tab shows the first channel; without one it is hidden. */
    public static boolean isDiscoverHidden() {
        return info() == null || TextUtils.isEmpty(info().firstChannel);
    }

    /** Apps of an organisation manage accounts and data for their users. */
    public static boolean shouldHideItems() {
        return info() != null && info().isOrgMode();
    }

    public static boolean isServiceEnabled() {
        return BaseApplication.instance.getResources().getBoolean(R.bool.media_service_enabled);
    }

    public static boolean isCouponOpen() {
        return BaseApplication.instance.getResources().getBoolean(R.bool.coupon_open);
    }

    /** Credit points can pay part of a price when the server's deduct switch is on. */
    public static boolean isCreditOpen() {
        return info() != null && info().deductSwitch == 1;
    }

    public static boolean isTablet() {
        return ScreenUtil.isTablet();
    }

    /** A dark theme colour (luminance under one half) gets the light-on-dark variants. */
    public static boolean isDarkTheme() {
        int c = BaseApplication.instance.pixelTheme.color;
        return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255 < 0.5;
    }
}
