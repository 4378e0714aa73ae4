/*
 * Holds process-wide state in a static instance that other classes read directly: launch and mode
 * flags, cached config and user data, shared executors, the Volley queue and image loaders, and
 * LiveData for the current user, organisations and trainings. onCreate runs the setup steps in a
 * fixed order. It sets instance first, then builds the executors, request queue and default
 * EventBus in initBase before anything uses them, and after that fills appInfo and prepares the
 * databases. Organisation and training lists are read and written on singleThreadExecutor and
 * published with postValue, so observers receive them on the main thread. The mode field selects
 * which social credentials getSocialKey and getSocialSecret return.
 */
package com.bravano.vvportal;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import androidx.multidex.MultiDexApplication;

import com.android.awsomedemo.DemoTool;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.ThreadUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.baby.model.BabyInfo;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.database.OrgDao;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.database.dao.user.UserDataDao;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.datasource.resp.OrgResp;
import com.bravano.vvportal.dict.DictActivity;
import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;
import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.entity.ThemeColor;
import com.bravano.vvportal.fragment.dialog.MessageDialog;
import com.bravano.vvportal.image.ImageCacheManager;
import com.bravano.vvportal.image.ImageProvider;
import com.bravano.vvportal.image.VolleyImageCache;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.logs.LogFileManager;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.network.ApiRequest;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.promo.data.PromoBanner;
import com.bravano.vvportal.promo.data.PromoConfig;
import com.bravano.vvportal.receiver.UmengPushNotificationService;
import com.bravano.vvportal.social.helper.PushSwitch;
import com.bravano.vvportal.statistic.data.StatisticKey;
import com.bravano.vvportal.statistic.data.StatisticKeyDao;
import com.bravano.vvportal.training.datasource.TrainingBean;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.worker.BadgeHelper;
import com.bravano.vvportal.helper.BookSetSync;
import com.bravano.vvportal.util.NoteFileWriter;
import com.bravano.vvportal.worker.PromoLoader;
import com.bravano.vvportal.worker.UidMigrator;
import com.bravano.vvportal.worker.UmengInitializer;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.json.JSONException;

public final class BaseApplication extends MultiDexApplication {
    /**
     * Assigned at the start of onCreate; the static methods here dereference it without a null
     * check, so they need onCreate to have run.
     */
    public static BaseApplication instance;

    // 应用模式
    public int mode;

    public boolean pushEnabled = false;
    public boolean wxEnabled = false;
    public boolean skipTutorial = false;
    public boolean showAds = false;
    public int launchType;
    public boolean guestMode = false;
    public boolean isFirstLaunch;
    public String channelCode;
    public String channelId;

    /**
     * Both click times are read from integer resources in initBase.
     */
    public int clickableTime;
    public int clickableEpubxTime;

    // 应用内缓存信息
    public AppConfig appInfo;
    public GuestInfo guestUser;
    public BookEvent bookEvent;
    public boolean loadingFlag;
    public long lastSyncTime;
    public BabyInfo babyInfo;
    public ServerTimeOffset timeOffset;

    public PeriodGoods periodGoods = null;
    // 当前登录用户信息
    private GuestInfo currentUser;
    /**
     * Written only by setCurrentUser, through postValue.
     */
    private MutableLiveData<GuestInfo> currentUserLiveData = new MutableLiveData<>();

    // 所有的学校的集合
    private MutableLiveData<List<OrgBean>> orgListLiveData = new MutableLiveData<>();
    // 当前学校
    public MutableLiveData<OrgBean> currentOrgLiveData = new MutableLiveData<>();
    /**
     * Filled through setTrainingList, which loadTrainingList calls from its executor task.
     */
    private MutableLiveData<List<TrainingBean>> trainingListLiveData = new MutableLiveData<>();

    /**
     * Stays null unless push is switched on when initUmengPush runs, and in that case setPushAlias
     * does nothing.
     */
    private PushAgent pushAgent;
    public GuestInfo lastUser;
    public int lastTab = -1;
    public static int defaultIndex = -1;
    public int lastIndex = -1;
    public boolean pendingSync;
    public boolean syncPending = false;
    public boolean launchReset = false;
    public int currentPage = -1;
    public boolean deferredLoad = false;
    public Bitmap placeholderBitmap;
    public String extraUrl;
    public boolean startupChecked;
    public StatisticKey statisticStart;
    public StatisticKey statisticEnd;
    public boolean statsEnabled = false;
    public boolean pendingRefresh;
    public boolean restoreRequested;
    private boolean dataSynced = false;

    public ThemeColor pixelTheme;

    public ExecutorService executor;
    /**
     * Both pools are created in initBase. The cached pool runs independent jobs side by side,
     * while the single pool runs its tasks one at a time in submission order; the org and training
     * loaders and the WeChat login handling queue their work there.
     */
    public ExecutorService singleThreadExecutor;

    public ImageCacheManager imageCache;
    public ImageProvider imageProvider;

    /**
     * Kept in parallel with notificationIds: addNotification appends to both lists and
     * clearNotifications empties both, and the size of this list is the badge number.
     */
    public ArrayList<String> notificationTags;
    public ArrayList<String> notificationIds;

    /**
     * Created in initBase; addRequest, cancelRequestByTag and imageLoader all depend on it.
     */
    public com.android.volley.RequestQueue requestQueue;
    public ImageLoader imageLoader;

    public PromoConfig promoConfig;
    public PromoBanner promoBanner;
    public boolean indexLocked = false;
    /**
     * Written together with indexLocked by setCurrentIndex; -1 means no pending index, which
     * resetIndex restores.
     */
    public int pendingIndex = -1;

    public MessageDialog pendingDialog;

    /**
     * Set by WXEntryActivity after each WeChat response.
     */
    public boolean appReady;

    public boolean initialized;

    // 书架的名称
    public String shelfName;
    // 下一个页面启动时按进入前台处理
    public boolean forceEnterForeground;
    // 启动检查未完成，等待初始化结果
    public boolean initPending;
    public String cachedAccount;
    public String cachedToken;
    public boolean keepLoginState;
    public boolean skipAutoDownload;
    public boolean isRefreshing;
    public boolean loadingActivityVisible;
    public boolean externalAppOpened;
    public boolean shouldRefreshPurchase;
    public boolean shouldRefreshUser;
    public String keySuffix;

    // 从阅读等页面返回书架后待处理的动作
    public boolean pendingQrActivate;
    public boolean pendingQrRegister;
    public boolean pendingQrBind;
    public boolean pendingBookStoreRefresh;
    public boolean pendingPointPost;
    public int pendingPointId = -1;
    public java.io.Serializable pendingPointData;
    public boolean pendingSeriesPost;
    public int pendingSeriesId = -1;

    // 统计：另一个上传地址、市场标识、带来这次安装的合作方和推荐人
    public StatisticConfig statisticConfig = new StatisticConfig();
    public String mk;
    /**
     * Filled by initSharedServices; isValid tells whether its key field was stored.
     */
    public PartnerInfo partnerInfo = new PartnerInfo();
    public ReferrerInfo referrerInfo = new ReferrerInfo();

    /**
     * Points the intent at the home activity of the app variant, checking dictionary, book store
     * and micro library in that order and falling back to the book set. Only the micro-library
     * branch adds the IS_PURE extra, and it returns early because it has already set the class.
     */
    public void resolveLaunchIntent(Intent intent) {
        Class<?> targetClass;
        if (AppConfigUtils.isDictApp()) {
            targetClass = DictActivity.class;
        } else if (AppConfigUtils.isBookStoreApp()) {
            targetClass = BookStoreActivity.class;
        } else if (AppConfigUtils.isMicroLibApp()) {
            intent.setClass(this, MicroLibActivity.class);
            intent.putExtra("IS_PURE", true);
            return;
        } else {
            targetClass = BookSetActivity.class;
        }
        intent.setClass(this, targetClass);
    }

    /**
     * Static so callers need no reference to the application; it writes through instance.
     */
    public static void setCurrentIndex(int index, boolean updateUi) {
        instance.indexLocked = updateUi;
        instance.pendingIndex = index;
    }

    /**
     * Modes 1, 2 and 3 are the only values that getSocialKey and getSocialSecret test; any other
     * mode, including the 0 that WXEntryActivity sets on closing, falls through to null.
     */
    private boolean isAltClientAuthMode() {
        return mode == 3;
    }

    private boolean isClientAuthMode() {
        return mode == 2;
    }

    private boolean isServerAuthMode() {
        return mode == 1;
    }

    private void initSqlCipher() {
        // loadLibs loads SQLCipher's native libraries, which its database classes need before they
        // are used.
        SQLiteDatabase.loadLibs(this);
    }

    private void initDatabaseData() {
        // Runs off the main thread. Promo data is loaded first, then the course table is set up
        // and cleaned on one connection, which the finally block closes whether or not a step
        // failed; failures are only logged.
        executor.execute(() -> {
            BaseApplication.this.loadPromoData();

            DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
            try {
                CourseInfoDao.getInstance().initCourseTable(conn);
                CourseInfoDao.getInstance().cleanCourseTable(conn);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    private void logDisplayMetrics() {
        ErrorLogger.log("density->" + ScreenUtil.getDisplayMetrics().density);
        ErrorLogger.log("widthPX->" + ScreenUtil.getDisplayMetrics().widthPixels);
        ErrorLogger.log("heightPX->" + ScreenUtil.getDisplayMetrics().heightPixels);
    }

    private void initUmengPush() {
        // When PushSwitch is off, every step is skipped and pushAgent stays null. Otherwise
        // preInit runs before UMConfigure.init, and the intent service class is set before
        // register is called.
        if (PushSwitch.isEnabled()) {
            UmengInitializer.preInit();
            UMConfigure.init(this, "", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
            pushAgent = PushAgent.getInstance(this);
            pushAgent.setPushIntentServiceClass(UmengPushNotificationService.class);
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                }

                @Override
                public void onFailure(String s, String s1) {
                }
            });
        }
    }

    public void runDemoToolChecks() {
        DemoTool.socialEJanna(this);
        DemoTool.socialEKatarina(Runtime.getRuntime());
        DemoTool.socialEAkali(this);
        DemoTool.socialEAnnie(this);
    }

    /**
     * A new AppConfig is built here. initVersionInfo needs packageName set first, and
     * initDeviceUid writes into this object, so both run after it. deviceInfo joins model and
     * release with an underscore: model X1 on release 13 gives X1_13.
     */
    private void initAppInfo() {
        appInfo = new AppConfig();
        appInfo.packageName = getPackageName();
        appInfo.versionCode = 902;
        appInfo.deviceInfo = Build.MODEL + "_" + Build.VERSION.RELEASE;
        appInfo.channelId = "-1";
        appInfo.aesKey = "-1";
        initVersionInfo();
        initDeviceUid();
    }

    /**
     * The theme colour is the top-left pixel of a mipmap resource, stored as both color and
     * mainColor.
     */
    private void initPixelTheme() {
        pixelTheme = new ThemeColor();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScreenDensity = 1;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.bravano.adGD2A2.R.mipmap.app_theme_pixel, options);
        pixelTheme.color = bitmap.getPixel(0, 0);
        pixelTheme.mainColor = pixelTheme.color;
    }

    /**
     * Every request gets a 30000 ms initial timeout, one retry and a backoff multiplier of 1.0,
     * which replaces any policy it carried. Volley grows the timeout by timeout times multiplier,
     * so the retry waits 30000 + 30000 × 1.0 = 60000 ms.
     */
    public void addRequest(ApiRequest request) {
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * Only launchers that ShortcutBadger reports as supporting counters are updated; elsewhere the
     * call does nothing.
     */
    public static void setBadgeCount(int badgeCount) {
        if (me.leolin.shortcutbadger.ShortcutBadger.isBadgeCounterSupported(instance)) {
            me.leolin.shortcutbadger.ShortcutBadger.applyCount(instance, badgeCount);
        }
    }

    /**
     * Volley's cancelAll throws on a null tag, so a null tag is ignored here.
     */
    public void cancelRequestByTag(String tag) {
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Each call adds one entry to both lists, so the badge counts the notifications added since
     * the last clearNotifications; after three calls it shows 3. Where BadgeHelper says so, the
     * count is attached to the notification itself; otherwise it is set as a plain launcher count.
     */
    public void addNotification(String appUserNotificationId, String notificationId, Notification deskNotification) {
        notificationTags.add(appUserNotificationId);
        notificationIds.add(notificationId);
        int notificationCount = instance.notificationTags.size();

        if (BadgeHelper.useNotificationBadge()) {
            me.leolin.shortcutbadger.ShortcutBadger.applyNotification(instance, deskNotification, notificationCount);
        } else {
            setBadgeCount(notificationCount);
        }

    }

    public void clearNotifications() {
        notificationTags.clear();
        notificationIds.clear();
        setBadgeCount(0);
    }

    /**
     * Sets the global default header for SmartRefreshLayouts created afterwards.
     * initLightRefreshHeader passes the same two colour resources in the opposite order, and
     * whichever ran last applies; onCreate installs the light one.
     */
    public static void initThemedRefreshHeader() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(com.bravano.adGD2A2.R.color.common_title_color, com.bravano.adGD2A2.R.color.c_f3f3f3);
            return new com.scwang.smart.refresh.header.ClassicsHeader(context).setTextSizeTitle(14).setTextSizeTime(12).setDrawableSize(14).setEnableLastTime(false);
        });
    }

    public static void initLightRefreshHeader() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(com.bravano.adGD2A2.R.color.c_f3f3f3, com.bravano.adGD2A2.R.color.common_title_color);
            return new com.scwang.smart.refresh.header.ClassicsHeader(context).setTextSizeTitle(14).setTextSizeTime(12).setDrawableSize(14).setEnableLastTime(false);
        });
    }

    public static void initRefreshFooter() {
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new com.scwang.smart.refresh.footer.ClassicsFooter(context).setDrawableSize(20));
    }

    /**
     * Sets up the shared services that later steps use. EventBus refuses to install a default
     * instance once getDefault has created one, so installDefaultEventBus has to run before any
     * EventBus.getDefault call, which is why onCreate runs this early. The subscriber index lets
     * EventBus find subscriber methods without reflection.
     */
    private void initBase() {
        this.initialized = true;
        shelfName = getString(com.bravano.adGD2A2.R.string.shelf_name);
        isFirstLaunch = PayPreference.isFirstLaunch();
        channelCode = PayPreference.getChannelCode();

        clickableTime = getResources().getInteger(com.bravano.adGD2A2.R.integer.clickable_time);
        clickableEpubxTime = getResources().getInteger(com.bravano.adGD2A2.R.integer.clickable_time_epubx);
        lastSyncTime = PayPreference.getLastSyncTime();

        executor = ThreadUtils.getCachedPool();
        singleThreadExecutor = ThreadUtils.getSinglePool();
        imageProvider = new ImageProvider();
        imageCache = new ImageCacheManager();
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new VolleyImageCache());
        com.android.volley.VolleyLog.DEBUG = false;
        notificationTags = new ArrayList<>();
        notificationIds = new ArrayList<>();

        EventBusBuilder eventBus = EventBus.builder();
        eventBus.addIndex(new EventBusSubscriberIndex());
        eventBus.installDefaultEventBus();
    }

    private void resetLoadingFlag() {
        loadingFlag = false;
    }

    /**
     * Tracks the version that ran before the last upgrade. Example: with A stored and B installed,
     * A is saved as previous and B as stored, so previousVersion is A; on later launches stored
     * equals installed and the saved A is read back. On a first launch, previous and stored are
     * both set to the installed version.
     */
    private void initVersionInfo() {
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            version = pm.getPackageInfo(appInfo.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        String versionPref = PayPreference.getStoredVersion();
        if (TextUtils.isEmpty(versionPref)) {
            PayPreference.setPreviousVersion(version);
            PayPreference.setStoredVersion(version);
            appInfo.previousVersion = version;
        } else {
            if (!versionPref.equals(version)) {
                PayPreference.setPreviousVersion(versionPref);
                PayPreference.setStoredVersion(version);
                appInfo.previousVersion = versionPref;
            } else {
                appInfo.previousVersion = PayPreference.getPreviousVersion();
            }
        }
        appInfo.currentVersion = version;
    }

    /**
     * Resolved once, then kept in preferences. A stored value wins, else NotePaths.readChannel,
     * else "1"; the chosen value is saved so later launches skip the lookup.
     */
    private void initChannelId() {
        channelId = PayPreference.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            String channelName = NotePaths.readChannel(Integer.MAX_VALUE);
            if (TextUtils.isEmpty(channelName)) {
                channelName = "1";
            }
            channelId = channelName;
            PayPreference.setChannelId(channelName);
        }
    }

    private boolean shouldSkipInit() {
        return false;
    }

    public void setPushAlias(GuestInfo user) {
        if (pushAgent != null) {
            // Binds the user's id as the push alias of type UMENGPUSH; the result callback ignores
            // the outcome.
            pushAgent.setAlias(String.valueOf(user.id), "UMENGPUSH", (b, s) -> {
            });
        }
    }

    /**
     * The push alias is bound again only for the first user or a different id, not when the same
     * user is set again. Guest users are also kept in guestUser, which a later non-guest user does
     * not clear. postValue lets this run off the main thread; observers see only the last of
     * several quick calls.
     */
    public void setCurrentUser(GuestInfo currentUser) {
        if (this.currentUser == null || this.currentUser.id != currentUser.id) {
            setPushAlias(currentUser);
        }

        this.currentUser = currentUser;
        if (currentUser.isGuest()) {
            guestUser = currentUser;
        }
        this.currentUserLiveData.postValue(currentUser);
    }

    /**
     * Compares the stored device uid with the one DemoTool.socialETeemo returns. With none stored,
     * the new uid is used and saved. When the two match, nothing changes. When they differ, the
     * stored uid stays in appInfo and is passed to UidMigrator, and the preference is not
     * overwritten.
     */
    private void initDeviceUid() {
        appInfo.deviceUid = PayPreference.getDeviceUid();
        String vvtext_uid = DemoTool.socialETeemo();
        if (TextUtils.isEmpty(appInfo.deviceUid)) {
            appInfo.deviceUid = vvtext_uid;
        } else if (!appInfo.deviceUid.equals(vvtext_uid)) {
            // the new id is stored once the server has moved the account to it
            UidMigrator.getInstance().migrate(appInfo.deviceUid);
            return;
        } else {
            return;
        }
        PayPreference.setDeviceUid(vvtext_uid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (shouldSkipInit()) return;
        // Set before any setup step, so code those steps call can already reach the application
        // through BaseApplication.instance.
        instance = this;
        launchType = PayPreference.getLaunchType();

        ErrorLogger.init();
        initLightRefreshHeader();
        initRefreshFooter();
        initBase();
        initChannelId();
        initPixelTheme();
        initAppInfo();
        resetLoadingFlag();
        NoteFileWriter.init();
        LogFileManager.init();
        // initDatabases queues work on executor, so it has to run after initBase, which creates
        // it.
        initDatabases();
        initSqlCipher();
        initUmengPush();
        runDemoToolChecks();
        logDisplayMetrics();
        afterInit();
    }

    private void afterInit() {
    }

    @SuppressLint("CheckResult")
    public static void loadStatisticKeys() {
        if (instance.statisticStart == null || instance.statisticEnd == null) {
            StatisticKeyDao dao = StatisticDatabase.getInstance(instance).statisticKeyDao();
            StatisticKey statisticStart = dao.getByType(1);
            StatisticKey statisticEnd = dao.getByType(2);
            long currentSecond = System.currentTimeMillis() / 1000;

            // Cached keys are reused unless missing, expired or expiring within a day
            if (statisticStart == null || statisticEnd == null || statisticStart.expireTime - currentSecond < 24 * 60 * 60) {
                try {
                    NetworkUtils.requestStatisticKeys().subscribe((pair, error) -> {
                        if (pair != null) {
                            try {
                                BookInfoParser.parseStatisticKeys(pair);
                            } catch (JSONException e) {
                                ErrorLogger.log(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                instance.statisticStart = statisticStart;
                instance.statisticEnd = statisticEnd;
            }
        }
    }

    /**
     * Reads the partner and the referrer of this install, as the attribution that recorded them kept
     * them in the "shared_services" preferences; without them both stay invalid.
     */
    public void initSharedServices() {
        // Missing keys leave the strings null and the two long fields 0, so isValid stays false
        // for any object whose key was never written.
        android.content.SharedPreferences sp = getSharedPreferences("shared_services", MODE_PRIVATE);
        mk = sp.getString("mk", null);
        partnerInfo.cid = sp.getString("cid", null);
        partnerInfo.cuid = sp.getString("cuid", null);
        partnerInfo.did = sp.getString("did", null);
        partnerInfo.pst = sp.getLong("pst", 0L);
        partnerInfo.pet = sp.getLong("pet", 0L);
        referrerInfo.drid = sp.getString("drid", null);
        referrerInfo.pnid = sp.getString("pnid", null);
    }

    public static class StatisticConfig {
        public String uploadUrl;
    }

    public static class PartnerInfo {
        public String cid;
        public String cuid;
        public String did;
        public long pst;
        public long pet;

        /**
         * Valid only with a non-empty cid; the other fields are not checked.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(cid);
        }
    }

    public static class ReferrerInfo {
        public String drid;
        public String pnid;

        /**
         * Valid only with a non-empty drid; pnid is not checked.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(drid);
        }
    }

    public MutableLiveData<GuestInfo> getCurrentUserLiveData() {
        return currentUserLiveData;
    }

    public GuestInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Null or empty input posts null for both the current org and the list. Otherwise each org
     * flagged as default is posted as current before the list is posted. If several are flagged,
     * postValue keeps the last; if none is, the current org keeps its earlier value.
     */
    public void setOrgList(List<OrgBean> list) {
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(list)) {
            currentOrgLiveData.postValue((OrgBean) null);
            orgListLiveData.postValue((List<OrgBean>) null);
        } else {
            for (OrgBean orgBean : list) {
                if (orgBean.isDefault()) {
                    currentOrgLiveData.postValue(orgBean);
                }
            }
            orgListLiveData.postValue(list);
        }
    }

    /**
     * The current user's organisations, on the single-thread executor: in org mode and online the
     * server's list, saved with the organisation chosen before still the current one (else the
     * first); otherwise the list saved for the user (saveOrgList). None (no user) posts null. The
     * store's tabs follow the list.
     */
    public void loadOrgList() {
        // saveOrgList holds the same class lock, so a load and a save never interleave their
        // reads, deletes and inserts of the user's rows. Without a user, null is posted. If the
        // fetch fails, the error is logged and the saved rows are posted instead.
        singleThreadExecutor.execute(() -> {
            synchronized (BaseApplication.class) {
                GuestInfo user = getCurrentUser();
                List<OrgBean> list = user == null ? null : BaseDatabase.getInstance(instance).orgDao().findByUserId(user.id);
                if (user != null && appInfo != null && appInfo.isOrgMode() && NetworkUtils.isNetworkAvailable()) {
                    try {
                        list = fetchOrgList(user.id, list);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                setOrgList(list);
            }
        });
    }

    /**
     * The current org starts as the first entry of the server list and is replaced by a saved
     * default org whose id is still in that list. Example: server ids 5 and 7 with saved default 7
     * give current 7, so 7 is flagged 1 and 5 is flagged 0. Each org then gets its departments
     * joined and the user's id, and the user's stored rows are replaced. An empty or null server
     * list is returned without touching the database.
     */
    private static List<OrgBean> fetchOrgList(int userId, List<OrgBean> saved) throws Exception {
        List<OrgBean> list = BookInfoParser.GSON.fromJson(NetworkUtils.call("org/list", NetworkUtils.params()).blockingGet().first, OrgResp.class).getOrgs();
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(list)) return list;
        int current = list.get(0).getOrgId();
        for (OrgBean org : saved) {
            for (OrgBean known : list) if (org.isDefault() && known.getOrgId() == org.getOrgId()) current = org.getOrgId();
        }
        for (OrgBean org : list) {
            org.joinDepartments();
            org.setMemberId(userId);
            org.setDefaultFlag(org.getOrgId() == current ? 1 : 0);
        }
        OrgDao orgDao = BaseDatabase.getInstance(instance).orgDao();
        orgDao.deleteByUserId(userId);
        orgDao.insertAll(list);
        return list;
    }

    public MutableLiveData<List<OrgBean>> getOrgListLiveData() {
        return orgListLiveData;
    }

    public OrgBean getCurrentOrg() {
        return currentOrgLiveData.getValue();
    }

    public MutableLiveData<OrgBean> getCurrentOrgLiveData() {
        return currentOrgLiveData;
    }

    public void setTrainingList(List<TrainingBean> list) {
        trainingListLiveData.postValue(list);
    }

    /**
     * The trainings the current user opened in the current organisation (stored as each detail
     * page loads), read back on the single-thread executor, each training once (its latest row);
     * none without a user.
     */
    public void loadTrainingList() {
        // Calling remove before put moves a repeated training to the end of the insertion order.
        // Rows t1, t2, t1 therefore give t2 followed by the second t1, so each training sits where
        // its last row came. Without a user, an empty list is posted.
        singleThreadExecutor.execute(() -> {
            GuestInfo user = getCurrentUser();
            Map<Integer, TrainingBean> trainings = new LinkedHashMap<>();
            if (user != null) {
                for (TrainingBean bean : BaseDatabase.getInstance(instance).trainingDao().findAll(user.id, getCurrentEnterpriseId())) {
                    trainings.remove(bean.getTrainingId());
                    trainings.put(bean.getTrainingId(), bean);
                }
            }
            setTrainingList(new ArrayList<>(trainings.values()));
        });
    }

    /** The enterprise of the current organisation, 0 outside one: what the user's trainings are stored under. */
    public int getCurrentEnterpriseId() {
        OrgBean org = getCurrentOrg();
        return org == null ? 0 : org.getEnterpriseId();
    }

    public MutableLiveData<List<TrainingBean>> getTrainingListLiveData() {
        return trainingListLiveData;
    }

    public String getSocialKey() {
        if (isServerAuthMode()) return "";
        else if (isClientAuthMode()) return "-1";
        else if (isAltClientAuthMode()) return "-1";
        else return null;
    }

    public String getSocialSecret() {
        if (isClientAuthMode()) return "-1";
        else if (isAltClientAuthMode()) return "-1";
        else return null;
    }

    /**
     * checkFreshInstall runs on the calling thread before the old databases are queued for
     * deletion, so it still sees vvportal_2_2.db if that file exists.
     */
    private void initDatabases() {
        checkFreshInstall();
        clearOldDatabases();
        initDatabaseData();
    }

    // Marks a fresh install when the main database does not exist yet
    private void checkFreshInstall() {
        // Once the flag is true the scan is skipped, and nothing here sets it back to false.
        if (!PayPreference.isFreshInstall()) {
            String[] dbList = databaseList();
            if (dbList != null) {
                for (String s : dbList) {
                    if (s.equals("vvportal_2_2.db")) {
                        return;
                    }
                }
            }
            PayPreference.setFreshInstall(true);
        }
    }

    private void clearOldDatabases() {
        // Runs once per install, guarded by a preference flag: it deletes two database files, then
        // clears and re-creates the note files through NoteFileWriter.
        executor.execute(() -> {
            try {
                if (!PayPreference.isOldDbCleared()) {
                    deleteDatabase("startiadownload.db");
                    deleteDatabase("vvportal_2_2.db");

                    PayPreference.setOldDbCleared();
                    NoteFileWriter.clear();
                    NoteFileWriter.init();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    public void loadPromoData() {
        // If either value is missing, both are reloaded.
        if (instance.promoConfig == null || instance.promoBanner == null) {
            promoConfig = PromoLoader.loadConfig();
            promoBanner = PromoLoader.loadBanner();
        }
    }

    /**
     * Clears the pending index to -1, releases the lock flag and clears launchReset.
     */
    public void resetIndex() {
        setCurrentIndex(-1, false);
        instance.launchReset = false;
    }

    public void syncLocalData() {
        // Does nothing unless the preference asks for migration and this process has not completed
        // one; dataSynced is set only after every step succeeds. The book set is synced here only
        // when no user is logged in. If no sync time is stored, both saved times are seeded with
        // the current time in milliseconds as a string. The session is closed in finally.
        if (PayPreference.isDataMigrationNeeded() && !dataSynced) {
            DbSession dbSession = DbManager.getInstance().openDatabase();
            try {
                PayPreference.setDataMigrated();

                UserDataDao.getInstance().migrate(dbSession);

                if (instance.getCurrentUser() == null) {
                    BookSetSync.sync(dbSession, null, null, false);
                }

                if (TextUtils.isEmpty(instance.appInfo.syncTime)) {
                    String time = String.valueOf(System.currentTimeMillis());
                    BookSetSync.saveSyncTime(time, time);
                }

                BookInfoParser.requestInitData();
                dataSynced = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        }
    }

    public boolean isInComplete() {
        // True for a non-guest user in baby mode whose babyInfo has not been loaded.
        return !instance.getCurrentUser().isGuest() && instance.appInfo.isBabyMode() && instance.babyInfo == null;
    }

    /**
     * Flags the org that equals the current one as default and all others as not, then replaces
     * the current user's stored rows with the list. The flags are left as they were when the list
     * is empty or no org is current.
     */
    public void saveOrgList() {
        singleThreadExecutor.execute(() -> {
            synchronized (BaseApplication.class) {
                OrgBean currentOrg = currentOrgLiveData.getValue();
                List<OrgBean> list = orgListLiveData.getValue();
                if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(list) && currentOrg != null) {
                    for (OrgBean org : list) {
                        if (org.equals(currentOrg)) {
                            org.setDefaultFlag(1);
                        } else {
                            org.setDefaultFlag(0);
                        }
                    }
                }

                OrgDao orgDao = BaseDatabase.getInstance(instance).orgDao();
                orgDao.deleteByUserId(instance.getCurrentUser().id);
                orgDao.insertAll(list);
            }
        });
    }
}
