/*
 * Carries the application's configuration as public fields. Nested value types describe dictionary
 * menu entries, categories, a shortcut, timing switches, purchasable products and menu items. The
 * long constructor copies each argument into the field of the same name, except that id and type
 * come from the final id1 and type1 parameters. DictMenuItem.buildDefaultMenu reads the
 * application-wide appInfo and current user rather than any instance, so its result depends on
 * global state at call time. The flag helpers on the nested types treat only an exact value (1, or
 * a listed code) as true.
 */
package com.bravano.vvportal.datasource.bean;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.base.CachedResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Application configuration carried as a response. The first three constructor arguments go to
 * CachedResp, and every other field is public and set directly.
 */
public class AppInfoBean extends CachedResp {

    public int id;

    public int type;

    public String title;

    public int level;

    public String logo;

    public String banner;

    public String domain;

    public List<DictMenuItem> dictMenus;

    public String name;

    public int sort;

    public String appKey;

    public String appSecret;

    public String appId;

    public int serverPort;
    public int height;
    public int status;
    public int navStyle;
    public int bookId;
    public int orientation;
    public int cardStyle;
    public int pageStyle;
    public String baseUrl;
    public String iconUrl;
    public int colorMode;
    public int fontSize;
    public String theme;
    public String shareUrl;
    public int loginMode;
    public String footer;
    public int headerMode;
    public String splash;
    public int dictLevel;
    public int dictDuration;
    public int dictStyle;
    public int menuRows;
    public int menuCols;
    public String vipUrl;
    public int vipLevel;

    public List<Category> categories;

    /**
     * Starts at 1, so an instance made with the no-argument constructor reports version 1 while
     * its other numbers are 0 and its references null.
     */
    public int version = 1;
    public String description;
    public int dictEnabled;
    public String dictUrl;

    public Shortcut shortcut;
    public Timing timing;
    public List<PurchaseInfo> purchases;
    public String qrCode;
    public int reportCount;
    public List<MenuItem> menuItems;

    public AppInfoBean() {
    }

    /**
     * Arguments are matched only by position, and long runs share a type (int or String), so
     * swapping two of them still compiles; id is taken from id1 and type from type1 at the end of
     * the list.
     */
    public AppInfoBean(long loadTime, int isExpire, JSONObject origin, int type, int bookId, int orientation, int cardStyle,
                       int pageStyle, String baseUrl, String iconUrl, int colorMode, int fontSize, String theme,
                       String shareUrl, int loginMode, String footer, int headerMode, String splash,
                       int dictLevel, int dictDuration, int dictStyle, int menuRows, int menuCols, String vipUrl,
                       int vipLevel, List<Category> categories, int version, String description,
                       int dictEnabled, String dictUrl, Shortcut shortcut, Timing timing, List<PurchaseInfo> purchases,
                       String qrCode, int reportCount, List<MenuItem> menuItems, int navStyle, int status, int serverPort, int height, String appKey, String appSecret,
                       String appId, int sort, String name, List<DictMenuItem> dictMenus,
                       int level, String logo, String banner, String domain, String title, int type1, int id1) {
        super(loadTime, isExpire, origin);

        this.id = id1;
        this.type = type1;
        this.title = title;
        this.level = level;
        this.logo = logo;
        this.banner = banner;
        this.domain = domain;
        this.dictMenus = dictMenus;
        this.name = name;
        this.sort = sort;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appId = appId;
        this.serverPort = serverPort;
        this.height = height;
        this.status = status;
        this.navStyle = navStyle;
        this.bookId = bookId;
        this.orientation = orientation;
        this.cardStyle = cardStyle;
        this.pageStyle = pageStyle;
        this.baseUrl = baseUrl;
        this.iconUrl = iconUrl;
        this.colorMode = colorMode;
        this.fontSize = fontSize;
        this.theme = theme;
        this.shareUrl = shareUrl;
        this.loginMode = loginMode;
        this.footer = footer;
        this.headerMode = headerMode;
        this.splash = splash;
        this.dictLevel = dictLevel;
        this.dictDuration = dictDuration;
        this.dictStyle = dictStyle;
        this.menuRows = menuRows;
        this.menuCols = menuCols;
        this.vipUrl = vipUrl;
        this.vipLevel = vipLevel;
        this.categories = categories;
        this.version = version;
        this.description = description;
        this.dictEnabled = dictEnabled;
        this.dictUrl = dictUrl;
        this.shortcut = shortcut;
        this.timing = timing;
        this.purchases = purchases;
        this.qrCode = qrCode;
        this.reportCount = reportCount;
        this.menuItems = menuItems;
    }

    /**
     * One entry of the dictionary menu; buildDefaultMenu creates every entry with mode 0 and a
     * null url, so only id and title differ between them.
     */
    public static class DictMenuItem {
        public int id;
        public String title;
        public int mode;
        public String url;

        public DictMenuItem(int id, String title, int mode, String url) {
            this.id = id;
            this.title = title;
            this.mode = mode;
            this.url = url;
        }

        /**
         * Builds the menu in a fixed order. Conditional entries are added only when their switch
         * holds: id 9 when appInfo.level is 9, id 3 when dictEnabled is 1, id 5 for a logged-in
         * user, id 12 when timing is 1, and ids 13 and 11 when the authorization and classroom
         * checks pass. Ids 1, 6, 4, 2 and 14 are always present. For example, level 0, dictEnabled
         * 0, no user and every check off gives ids 1, 6, 4, 2, 14. BaseApplication.instance and
         * its appInfo are dereferenced without checks, so both must already be set.
         */
        public static List<DictMenuItem> buildDefaultMenu() {
            List<DictMenuItem> ls = new ArrayList<>();
            BaseApplication app = BaseApplication.instance;
            if (app.appInfo.level == 9) {
                ls.add(new DictMenuItem(9, app.getString(R.string.sts_15047), 0, null));
            }
            ls.add(new DictMenuItem(1, app.getString(R.string.sts_15042), 0, null));
            ls.add(new DictMenuItem(6, app.getString(R.string.sts_15024), 0, null));
            if (BaseApplication.instance.appInfo.dictEnabled == 1) {
                // Unlike its neighbours, this entry gets an empty title instead of a string
                // resource.
                ls.add(new DictMenuItem(3, "", 0, null));
            }
            ls.add(new DictMenuItem(4, app.getString(R.string.sts_16006), 0, null));
            ls.add(new DictMenuItem(2, app.getString(R.string.sts_15044), 0, null));
            // The null test must stay first so that isLoggedIn is never called on a null user.
            if (BaseApplication.instance.getCurrentUser() != null
                    && BaseApplication.instance.getCurrentUser().isLoggedIn()) {
                ls.add(new DictMenuItem(5, app.getString(R.string.sts_15049), 0, null));
            }
            if (BaseApplication.instance.appInfo.timing == 1) {
                ls.add(new DictMenuItem(12, app.getString(R.string.sts_15050), 0, null));
            }
            if (BaseApplication.instance.appInfo.isAuthEnabled()) {
                ls.add(new DictMenuItem(13, app.getString(R.string.sts_15051), 0, null));
            }
            if (BaseApplication.instance.appInfo.isClassroomEnabled()) {
                ls.add(new DictMenuItem(11, app.getString(R.string.my_classroom), 0, null));
            }
            ls.add(new DictMenuItem(14, app.getString(R.string.feedback), 0, null));
            return ls;
        }
    }

    /**
     * A category is told apart by its integer type code; the helpers below test for codes 6, 3, 4
     * and 1, and any other code makes all four return false.
     */
    public static class Category {
        public int type;
        public String name;

        public Category() {
        }

        public Category(int type, String name, int id, int sort) {
            this.type = type;
            this.name = name;
        }

        public boolean isTypeSix() {
            return type == 6;
        }

        public boolean isTypeThree() {
            return type == 3;
        }

        public boolean isTypeFour() {
            return type == 4;
        }

        public boolean isTypeOne() {
            return type == 1;
        }

    }

    public static class Shortcut {
        public String title;
        public String url;
        public String icon;

        public Shortcut(String title, String url, String icon) {
            this.title = title;
            this.url = url;
            this.icon = icon;
        }
    }

    /**
     * Has no constructor, so a Timing built in code has both switches at 0 and intervalHour at 0
     * until they are assigned.
     */
    public static class Timing {
        public int newBookEnable;
        public int intervalEnable;
        public long intervalHour;
    }

    /**
     * Java serialization of this type also needs its non-transient extra field to be serializable,
     * which is why ExtraInfo implements Serializable as well.
     */
    public static class PurchaseInfo implements Serializable {
        public String productId;
        public ExtraInfo extra;
        public long expireTime;
        public int freeFlag;
        public int onlineFlag;
        public int offlineFlag;
        public String name;
        public int sortOrder;

        public PurchaseInfo() {
        }

        public PurchaseInfo(String productId, ExtraInfo extra, long expireTime, int freeFlag, int onlineFlag, int offlineFlag, String name, int sortOrder) {
            this.productId = productId;
            this.extra = extra;
            this.expireTime = expireTime;
            this.freeFlag = freeFlag;
            this.onlineFlag = onlineFlag;
            this.offlineFlag = offlineFlag;
            this.name = name;
            this.sortOrder = sortOrder;
        }

        /**
         * Each flag helper returns true only for exactly 1; a value of 0, 2 or a negative number
         * reads as false.
         */
        public boolean isFreeFlag() {
            return freeFlag == 1;
        }

        public boolean isOnlineFlag() {
            return onlineFlag == 1;
        }

        public boolean isOfflineFlag() {
            return offlineFlag == 1;
        }

        public static class ExtraInfo implements Serializable {
            public String productName;
            public String desc;
            public String icon;

            public ExtraInfo(String productName, String desc, String icon) {
                this.productName = productName;
                this.desc = desc;
                this.icon = icon;
            }
        }
    }

    /**
     * A configurable menu entry with placement data (sortOrder, margin, padding), an on/off switch
     * and an optional time window.
     */
    public static class MenuItem {
        public int id;
        public String title;
        public int type;
        public int sortOrder;
        public int enabled;
        public TimeLimit timeLimit;
        public Margin margin;
        public Padding padding;
        public String icon;

        public MenuItem() {
        }

        public MenuItem(int id, String title, int type, int sortOrder, int enabled, TimeLimit timeLimit,
                        Margin margin, Padding padding, String icon) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.sortOrder = sortOrder;
            this.enabled = enabled;
            this.timeLimit = timeLimit;
            this.margin = margin;
            this.padding = padding;
            this.icon = icon;
        }

        public boolean isEnabled() {
            return enabled == 1;
        }

        /**
         * True only for type codes 7, 9, 11 and 13; for example, type 8 or 12 returns false.
         */
        public boolean hasSpecialType() {
            return type == 7
                    || type == 9
                    || type == 11
                    || type == 13;
        }

        /**
         * The bounds are compared against seconds since the epoch, so startTime and endTime must
         * be stored in seconds, not milliseconds.
         */
        public static class TimeLimit {
            public int limitType;
            public long startTime;
            public long endTime;

            public TimeLimit(int limitType, long startTime, long endTime) {
                this.limitType = limitType;
                this.startTime = startTime;
                this.endTime = endTime;
            }

            /**
             * Active only when both bounds are non-negative, in order, and the current second lies
             * inside the closed range. With start 100 and end 200, a current time of 150 or
             * exactly 200 is active and 201 is not. Start 300 with end 200 is never active.
             */
            public boolean isActive() {
                long current = System.currentTimeMillis() / 1000;
                return startTime >= 0 && endTime >= 0 && endTime >= startTime && current >= startTime && current <= endTime;
            }

            /**
             * limitType 2 marks a trial; this check ignores the clock, so pair it with isActive
             * when the window matters.
             */
            public boolean isTrial() {
                return limitType == 2;
            }
        }

        /**
         * Start and end spacing held as plain ints; no unit conversion happens here.
         */
        public static class Margin {
            public int start;
            public int end;

            public Margin(int start, int end) {
                this.start = start;
                this.end = end;
            }
        }

        public static class Padding {
            public int start;
            public int end;

            public Padding(int start, int end) {
                this.start = start;
                this.end = end;
            }
        }
    }
}
