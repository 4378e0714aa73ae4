/*
 * Sets up each screen of the app on creation. onCreate classifies the concrete activity into a
 * numeric type, restores its saved flags and registers a receiver for init broadcasts whose
 * actions carry a per-instance suffix. It then hands startup work to the application's executor.
 * That task either finds the app already initialised and checks the database, or asks BookSetSync
 * to initialise and waits for broadcasts that lead to onInitMemberSuccess or to a toast and a
 * delayed process exit. The remaining methods are purchase, login, browser, playback and fragment
 * helpers for subclasses; the login and buy dialogs lock portrait through forcePort until
 * resetLoginState clears it.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.BabyInitFragment;
import com.bravano.vvportal.browser.BrowserLauncher;
import com.bravano.vvportal.bugfix.DummyActivity;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.dict.DictActivity;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.fragment.host.PayHostFragment;
import com.bravano.vvportal.goods.GoodsPayFragment;
import com.bravano.vvportal.helper.BookSetSync;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.listener.DialogClickListener;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.login.event.LoginCancelEvent;
import com.bravano.vvportal.login.event.QQLoginCancelEvent;
import com.bravano.vvportal.login.event.QQLoginCompleteEvent;
import com.bravano.vvportal.login.event.QQLoginErrorEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.event.DestroySessionEvent;
import com.bravano.vvportal.multimedia.event.RemoveCtlEvent;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.pay.PayDialogUtils;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.statistic.StatisticService;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.ui.helper.PaySessionHelper;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.vip.AgreePrivacyFragment;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Activity的基类，负责应用进入时的数据加载等初始化操作
 */
public abstract class BaseActivity extends BaseFragmentActivity implements PayDialogFragment.PayDialogListener {
    /**
     * Prefix of requestTag, which gets the creation time appended so this instance's requests can
     * be cancelled by tag in onDestroy.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Container view id into which showPurchaseRecordFragment adds its fragment; it stays 0 unless
     * a subclass assigns it.
     */
    public int purchaseRecordContainerId;
    /**
     * Container view id into which showGoodsPayFragment adds its fragment; it stays 0 unless a
     * subclass assigns it.
     */
    protected int goodsPayContainerId;
    /**
     * True while a login or buy dialog has locked the screen to portrait.
     */
    public boolean forcePort;
    /**
     * Natural screen orientation from applyScreenOrientation: 1 for landscape, 2 for portrait.
     */
    public int screenOrientation;
    public boolean wxLogin;
    /**
     * Static, so every activity instance shares one timestamp for the double-back check in
     * exitOnDoubleBack.
     */
    protected static long lastBackPressTime = 0;
    /**
     * Created in onCreate after the launcher early return, so it stays null on that path. It
     * drives the delayed exit and the privacy dialog, and onDestroy clears its callbacks.
     */
    private Handler handler;
    private InitStateReceiver initReceiver;
    private DialogActionListener dialogListener;
    private String requestTag;
    /**
     * Set once by resolveActivityType. It is 0 when no branch matches, and then every isXxx check
     * below is false while isFreeMode is true.
     */
    private int activityType;
    /**
     * Headless fragment looked up by tag, so a recreated activity reuses the existing one instead
     * of adding another.
     */
    private PayHostFragment dataHolder;
    /**
     * Suffix that makes this instance's init broadcast actions unique. It is kept in saved state
     * so a recreated activity listens for the actions its earlier instance asked for.
     */
    private String initActionId;
    public Tencent tencent;
    public QqLoginListener qqListener;
    protected long startTime;


    // 确定Activity类型
    private void resolveActivityType() {
        // Branches are tried in order and the first instanceof match wins, so a class extending
        // two of these types gets the earlier code.
        if (this instanceof WelcomeActivity) {
            activityType = 6;
        } else if (this instanceof DictActivity) {
            activityType = 8;
        } else if (this instanceof BookSetActivity) {
            activityType = 2;
        } else if (this instanceof BookStoreActivity) {
            activityType = 1;
        } else if (this instanceof MicroLibActivity) {
            Intent i = getIntent();
            // 是否是纯净版
            boolean isPure = i.getBooleanExtra("IS_PURE", true);
            // A missing extra counts as pure and gives type 5; only an explicit false gives type
            // 4.
            activityType = isPure ? 5 : 4;
        } else if (this instanceof ViewerActivity) {
            activityType = 3;
        }
    }

    /**
     * 计算屏幕的自然方向
     *
     * @return 1: 自然方向为横屏  2: 自然方向为竖屏
     */
    private int computeScreenOrientation() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int screenOrientation = 2;
        if (windowManager != null) {
            Display mDisplay = windowManager.getDefaultDisplay();
            if (mDisplay != null) {
                Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
                int rotation = mDisplay.getRotation(); //获取屏幕旋转方向
                // 旋转方向为0上1右2下3左
                // 横屏
                if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                        mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                        ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                                mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                    // The natural orientation is landscape when an unrotated or 180-degree screen
                    // reports landscape, or a 90/270-degree screen reports portrait. For example,
                    // ROTATION_90 with ORIENTATION_PORTRAIT gives 1. Every other combination, and
                    // a missing window manager or display, gives 2.
                    screenOrientation = 1;
                } else {
                    // 竖屏
                    screenOrientation = 2;
                }
            }
        }
        return screenOrientation;
    }

    /**
     * 优化处理 是否是桌面点击的激活界面
     *
     * @return true 是桌面点击的激活界面 false 不是桌面点击的激活界面
     */
    private boolean finishIfNotTaskRootLauncher() {
        // 如果这个Activity不是主Activity
        if (!isTaskRoot()) {
            // Only a non-root instance started again from the launcher icon (ACTION_MAIN with
            // CATEGORY_LAUNCHER) is finished. onCreate then returns early, so no receiver, handler
            // or init task is set up for it.
            final Intent intent = getIntent();
            if (intent != null) {
                String intentAction = intent.getAction();
                // 然后查看是否是从桌面点击的激活界面
                if (intentAction != null &&
                        intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(intentAction)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when no load is running and both companyId and institutionId are non-empty
     * and not "-1". In every other case it asks BookSetSync to initialise under this instance's
     * tag and action id and returns false, and the outcome arrives later as a broadcast. Any
     * exception is logged and becomes error exit code 4.
     */
    private boolean checkAndRecordInit() {
        try {
            long initId = System.currentTimeMillis();

            // While loadingFlag is set, init is requested again whatever the stored ids are.
            if (BaseApplication.instance.loadingFlag) {
                BookSetSync.requestAppInit(requestTag, initId, initActionId);
            } else {
                boolean needInit = false;
                // An id that is empty or "-1" counts as not yet known, so init is requested.
                needInit = needInit ||
                       TextUtils.isEmpty(BaseApplication.instance.appInfo.companyId) ||
                       TextUtils.equals(BaseApplication.instance.appInfo.companyId, "-1");
                needInit = needInit ||
                       TextUtils.isEmpty(BaseApplication.instance.appInfo.institutionId) ||
                       TextUtils.equals(BaseApplication.instance.appInfo.institutionId, "-1");
                if (needInit) {
                    BookSetSync.requestAppInit(requestTag, initId, initActionId);
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            showErrorAndExit(4);
        }
        return false;
    }

    protected void initExtras() {
        // 扩展用
    }

    protected void onBeforeDestroy() {
        // 扩展用
    }

    private void runInitTask() {
        // Runs off the calling thread on the application's executor. Local data is synced first.
        // Then either the database check runs at once, or initPending records that init is now
        // awaited through broadcasts.
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            //初始化检测
            BaseApplication.instance.syncLocalData();
            if (checkAndRecordInit()) {
                loadDatabaseAndInit();
            } else {
                BaseApplication.instance.initPending = true;
            }
        });
    }

    private void loadDatabaseAndInit() {
        // The database is opened for the check and closed in finally even when the check throws. A
        // SQLException becomes error exit code 3.
        DbSession session = DbManager.getInstance().openDatabase();
        try {
            handleDbResult(session);
        } catch (SQLException e) {
            ErrorLogger.log(e);
            showErrorAndExit(3);
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    private void applyScreenOrientation() {
        // 获取保存的屏幕方向信息，如果为0无，缓存旋转方向信息
        int storedOrientation = PayPreference.getScreenOrientation();

        if (storedOrientation == 0) {
            storedOrientation = computeScreenOrientation();
            PayPreference.setScreenOrientation(storedOrientation);
        }

        this.screenOrientation = storedOrientation;
    }

    private void ensureDataHolderFragment() {
        FragmentManager fm = getSupportFragmentManager();
        String tag = "TOKEN_ACT_DATA_HOLDER";
        dataHolder = (PayHostFragment) fm.findFragmentByTag(tag);

        if (dataHolder == null) {
            dataHolder = new PayHostFragment();
            FragmentTransaction ft = fm.beginTransaction();
            // Added without a container view, so it only holds pay data and draws nothing.
            ft.add(dataHolder, tag);
            ft.commit();
        }
    }

    private void registerInitReceiver() {
        // Listens for six actions, each suffixed with initActionId. restoreState must have set
        // that id first, which is why onCreate calls it before this.
        initReceiver = new InitStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_INIT_NET_FAIL" + initActionId);
        filter.addAction("APP_INIT_SERVER_FAIL" + initActionId);
        filter.addAction("APP_INIT_MEMBER_SUCCESS" + initActionId);
        filter.addAction("APP_INIT_TOKEN_SUCCESS" + initActionId);
        filter.addAction("app_get_app_info_success" + initActionId);
        filter.addAction("app_get_app_info_fail" + initActionId);
        BroadcastHelper.registerReceiver(initReceiver, filter);
    }

    private void applyWindowStyle() {
        // Type 3 screens get the viewer style, except MultimediaActivity and BookActivity, which
        // get no style here; all other types get the default style.
        if (isMultimediaActivity()) {
            if (!((this instanceof MultimediaActivity) || (this instanceof BookActivity))) {
                ClickGuard.applyViewerStyle(this);
            }
        } else {
            ClickGuard.applyDefaultStyle(this);
        }
    }

    private void rebindDialogListeners() {
        // Dialog fragments come back by tag after recreation, but this activity object is new.
        // Each dialog found therefore gets this instance's listeners, which requires
        // dialogListener to exist already.
        FragmentManager fm = getSupportFragmentManager();
        PayDialogFragment payDialog = (PayDialogFragment) fm.findFragmentByTag("FRAG_PAY");
        AlertDialogFragment kickMemberAlert = (AlertDialogFragment)
                fm.findFragmentByTag("ALERT_KICK_MEMBER");
        AlertDialogFragment permissionAlert = (AlertDialogFragment)
                fm.findFragmentByTag("ALERT_PERMISSION_SD_CARD");
        if (payDialog != null) payDialog.setListener(this);
        if (kickMemberAlert != null) kickMemberAlert.setListener(dialogListener);
        if (permissionAlert != null) permissionAlert.setListener(dialogListener);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Without saved state, a fresh action id is built from the current time and wxLogin starts
        // false; forcePort keeps its default of false.
        if (savedInstanceState != null) {
            this.forcePort = savedInstanceState.getBoolean("KEY_FORCE_PORT");
            this.initActionId = savedInstanceState.getString("KEY_INIT_ACTION_ID");
            this.wxLogin = savedInstanceState.getBoolean("KEY_WX_LOGIN");
        } else {
            this.initActionId = String.valueOf(System.currentTimeMillis());
            this.wxLogin = false;
        }
    }

    public void initTencentIfNeeded() {
        // Both are created once and kept. qqListener must exist before a login result reaches
        // onActivityResult, which hands it to Tencent.onActivityResultData.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.instance);
        }
        if (qqListener == null) {
            qqListener = new QqLoginListener();
        }
    }

    private void resetLoginState() {
        // Releases the portrait lock taken by showItemBuyDialog and by the login dialog helpers.
        forcePort = false;
        ClickGuard.releasePortrait(this);
    }

    private void clearUserCache() {
        // Acts only for device type 1 with a logged-in user; otherwise it does nothing.
        if (PayPreference.getDeviceType() == 1 && BaseApplication.instance.getCurrentUser() != null) {
            PayDialogUtils.restoreUser(BaseApplication.instance.getCurrentUser().id);
        }
    }

    /**
     * Shared by the kick-member and storage-permission alerts, which it tells apart by tag. The
     * negative button does nothing for either.
     */
    private class DialogActionListener extends DialogClickListener {
        @Override
        public void onPositiveClick(String tag, View clickView) {
            if (tag.equals("ALERT_KICK_MEMBER")) {
                // Confirming the kick alert retries login in the background; confirming the
                // permission alert exits with code 1.
                runReleaseDeviceLogin(clickView);
            } else if (tag.equals("ALERT_PERMISSION_SD_CARD")) {
                showErrorAndExit(1);
            }
        }

        @Override
        public void onNegativeClick(String tag, View clickView) {
        }
    }

    /**
     * Forwards each Tencent login callback as an EventBus event, so screens subscribe to the
     * events rather than hold this listener. Being static, it keeps no reference to an activity.
     */
    public static class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            EventBus.getDefault().post(new QQLoginCompleteEvent(o));
        }

        @Override
        public void onError(UiError uiError) {
            EventBus.getDefault().post(new QQLoginErrorEvent());
        }

        @Override
        public void onCancel() {
            EventBus.getDefault().post(new QQLoginCancelEvent());
        }
    }

    private void showCourseBuyDialog(int bid, int bType, int kind, String bookName, String author, String cover, int price, String comId, PeriodGoods periodGoods, String typeDesc, String metaDesc, ArrayList<Chapter> chapterList, int payWay) {
        // Unlike showItemBuyDialog, this neither sets forcePort nor locks portrait, and it always
        // passes forceLogin as false.
        BuyDialogHelper.showBuyDialog(
                getSupportFragmentManager(),
                bid,
                bType,
                kind,
                bookName,
                price,
                author,
                cover,
                comId,
                this,
                periodGoods,
                typeDesc,
                metaDesc,
                chapterList,
                payWay,
                false
        );
    }

    private void showItemBuyDialog(int bid, int bType, int kind, String bookName, String author, String cover, int price, String comId, PeriodGoods periodGoods, String typeDesc, String metaDesc, boolean forceLogin) {
        // forcePort is saved in onSaveInstanceState. It is cleared by resetLoginState when paying
        // fails or succeeds or the pay dialog closes.
        this.forcePort = true;
        ClickGuard.forcePortrait(this);

        BuyDialogHelper.showBuyDialog(getSupportFragmentManager(), bid, bType, kind, bookName, price, author, cover, comId, this, periodGoods, typeDesc, metaDesc, null, 1, forceLogin);
    }

    private void runReleaseDeviceLogin(View clickView) {
        // 在后台线程中重新登录
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            // The account, password, token and user type are read from tags on the clicked view.
            // Any exception while reading them or sending the request is caught, and nothing
            // further happens.
            try {
                String acc = (String) clickView.getTag(R.id.release_device_login_account);
                String pwd = (String) clickView.getTag(R.id.release_device_login_password);
                String token = (String) clickView.getTag(R.id.release_device_login_token);
                int userType = (Integer) clickView.getTag(R.id.release_device_user_type);
                NetworkUtils.releaseDeviceLogin(new ReleaseDeviceLoginCallback(BaseActivity.this, acc, pwd), acc, pwd, userType, token);
            } catch (Exception ignored) {
            }
        });
    }

    private void handleDbResult(DbSession session) throws SQLException {
        // onInitMemberSuccess runs only when isInitReady returns true.
        if (isInitReady(session)) {
            onInitMemberSuccess();
        }
    }

    private boolean isInitReady(DbSession session) throws SQLException {
        // With no load running and a user already known, only the welcome screen goes on to
        // onInitMemberSuccess. Otherwise the answer comes from BookSetSync.checkInitData, given
        // this instance's tag, action id and the loading flag.
        if (!BaseApplication.instance.loadingFlag && BaseApplication.instance.getCurrentUser() != null) {
            return isWelcomeActivity();
        } else {
            return BookSetSync.checkInitData(session, requestTag, initActionId, BaseApplication.instance.loadingFlag);
        }
    }

    private void startInitTask() {
        //开始异步加载任务
        runInitTask();
    }

    /**
     * Each action is compared with initActionId appended, so broadcasts meant for another activity
     * instance are ignored.
     */
    class InitStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action != null) {
                // 启动出错
                if (action.equals("APP_INIT_SERVER_FAIL" + initActionId) || action.equals("APP_INIT_NET_FAIL" + initActionId)) {
                    // A server or network failure during init shows code 2 and exits after the
                    // delay.
                    showErrorAndExit(2);

                } else if (action.equals("APP_INIT_TOKEN_SUCCESS" + initActionId)) {
                    // A token success runs the same database check as the direct path in
                    // runInitTask, here on whatever thread delivers the broadcast.
                    loadDatabaseAndInit();
                    //校验是否初始化成功
                } else if (action.equals("APP_INIT_MEMBER_SUCCESS" + initActionId)) {
                    onInitMemberSuccess();

                } else if (action.equals("app_get_app_info_fail" + initActionId) || action.equals("app_get_app_info_success" + initActionId)) {
                    //无论成功失败都需要进行后面的初始化工作
                    if (isWelcomeActivity()) {
                        // Both success and failure of the app info request continue startup, but
                        // only on the welcome screen, which starts course statistics and its own
                        // startInit.
                        CourseStatistics.start();
                        ((WelcomeActivity) BaseActivity.this).startInit();
                    }
                }
            }
        }
    }

    private void onInitMemberSuccess() {
        // The loading flag is cleared first, so a later checkAndRecordInit can return true without
        // a new request when the ids are valid.
        BaseApplication.instance.loadingFlag = false;
        clearUserCache();

        if (isWelcomeActivity()) {
            // The welcome screen next requests app info; its result returns as one of the
            // app_get_app_info broadcasts handled above.
            BookSetSync.requestAppInfo(requestTag, initActionId);
            PayDialogUtils.prepare();
        } else {
            // isFreeMode is false only for type 5, so only a pure micro library clears the pay
            // session here.
            if (!isFreeMode()) {
                PaySessionHelper.clear();
            }
        }
    }

    /**
     * 显示错误码提示并延时退出应用
     */
    private void showErrorAndExit(int errorCode) {
        // The toast is posted to the UI thread because callers include the background init task.
        // Its text is string sts_14005 followed by the code, for example "3" appended for a
        // database error.
        runOnUiThread(() -> Toast.makeText(
                BaseActivity.this,
                getString(R.string.sts_14005) + String.valueOf(errorCode),
                Toast.LENGTH_SHORT).show()
        );

        // Exits the whole process four seconds later. If the activity is destroyed first,
        // onDestroy removes the handler's callbacks and cancels the pending exit.
        handler.postDelayed(() -> {
            System.exit(0);
        }, 4000);
    }

    public boolean isSpecialActivity() {
        // Covers types 2, 1, 5 and 8; ensureLoggedIn uses it to decide whether the login state may
        // be kept.
        return isBookSetActivity() || isBookStoreActivity() || isMicroLibPure() || isDictActivity();
    }

    public boolean isReaderType() {
        // Matches both micro library variants, normal (4) and pure (5).
        return activityType == 4 || activityType == 5;
    }

    public boolean isMicroLibPure() {
        return activityType == 5;
    }

    public boolean isMicroLibNormal() {
        return activityType == 4;
    }

    public boolean isFreeMode() {
        // True for every type except 5, since type 3 already passes the second test.
        return activityType == 3 || !isMicroLibPure();
    }

    public boolean isBookSetActivity() {
        return activityType == 2;
    }

    public boolean isBookStoreActivity() {
        return activityType == 1;
    }

    public boolean isMultimediaActivity() {
        return activityType == 3;
    }

    public boolean isWelcomeActivity() {
        return activityType == 6;
    }

    public boolean isDictActivity() {
        return activityType == 8;
    }

    public void showBeenKickedAlert() {
        BuyDialogHelper.showAlert(getResources(), getSupportFragmentManager(), "ALERT_BEEN_KICK");
    }

    public void showLoginDialogWithFlag() {
        // Locks portrait like showLoginFragmentAndForcePort, but passes true as the dialog's third
        // flag.
        this.forcePort = true;
        ClickGuard.forcePortrait(this);
        LoginFragment.showLoginDialog(getSupportFragmentManager(), false, true);
    }

    @Override
    public void onLoginRequest() {
        showLoginFragmentAndForcePort();
    }

    public void showRegisterFragment() {
        // Opens the login dialog in register mode without setting forcePort or locking portrait.
        LoginFragment.showLoginDialog(getSupportFragmentManager(), true, false);
    }

    public void showLoginFragmentWithPrompt() {
        LoginFragment.showLoginDialogWithFlags(getSupportFragmentManager(), true, false, true);
    }

    public void showLoginFragmentAndForcePort() {
        this.forcePort = true;
        ClickGuard.forcePortrait(this);
        LoginFragment.showLoginDialog(getSupportFragmentManager(), false, false);
    }

    public abstract void refreshContent();

    /**
     * 未同意隐私协议时显示隐私协议界面
     */
    protected boolean showPrivacyIfNeeded() {
        // Shows the agreement only when app info requires one and it has not been accepted. The
        // dialog is posted 300 ms later through handler, so onDestroy cancels it if the activity
        // goes first. The method returns true when the dialog is scheduled.
        if (BaseApplication.instance.appInfo.needPrivacyAgreement() && !PayPreference.isPrivacyAgreed()) {
            handler.postDelayed(() -> AgreePrivacyFragment.show(getSupportFragmentManager()), 300);
            return true;
        }
        return false;
    }

    @Override
    public void onPayError() {
        // Payment failure, payment success and dialog dismissal all release the portrait lock;
        // only success also pops the goods pay fragment.
        resetLoginState();
    }

    @Override
    public void onPaySuccess() {
        resetLoginState();
        dismissGoodsPayFragment();
    }

    /**
     * 双击返回键退出应用
     */
    public void exitOnDoubleBack() {
        // A first press, or one more than 2000 ms after the last, only shows a hint and records
        // the time; a press within 2000 ms exits. Presses at 10000 and 11500 ms differ by 1500, so
        // the second exits. Presses at 10000 and 12500 ms differ by 2500, so the second only shows
        // the hint again. A gap of exactly 2000 ms exits.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2000) {
            showToast(R.string.sts_14024);
            lastBackPressTime = currentTime;
        } else {
            // Shelf and store screens clear their own login and task state before the shared
            // shutdown steps.
            if (this instanceof BaseShelfActivity) {
                BaseShelfActivity act = (BaseShelfActivity) this;
                act.resetLoginState();
                act.clearUserCache();
                act.clearThirdTask();
                act.clearFirstTask();
            }

            if (this instanceof BookStoreActivity) {
                BookStoreActivity act = (BookStoreActivity) this;
                act.resetAppState();
                act.clearTask();
            }
            // Stops downloads, ends the multimedia session through EventBus and stops statistics.
            // It then backs out, starts DummyActivity and finishes this activity.
            DownloadDispatcher.stopAll();
            EventBus.getDefault().post(new DestroySessionEvent());
            StatisticService.stopStatistic(this);
            super.onBackPressed();
            Intent i = new Intent(this, DummyActivity.class);
            startActivity(i);
            finish();
        }
    }

    public void showPurchaseRecordFragment(int bid, int bType, int kind, int purchaseRecordMode) {
        FragmentManager fm = getSupportFragmentManager();
        PurchaseRecordFragment purchaseRecordFragment = (PurchaseRecordFragment)
                fm.findFragmentByTag("FRAG_PURCHASE_RECORD");

        // Adds the fragment only when none with this tag exists, so repeat calls while it is shown
        // do nothing. It goes on the back stack so dismissPurchaseRecordFragment can pop it.
        if (purchaseRecordFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            purchaseRecordFragment =
                    PurchaseRecordFragment.newInstance(bid, bType, kind, purchaseRecordMode, false);
            ft.addToBackStack(null);
            ft.add(purchaseRecordContainerId, purchaseRecordFragment,
                    "FRAG_PURCHASE_RECORD");
            ft.commit();
        }
    }

    public void showGoodsPay(CourseInfo courseInfo, ArrayList<Chapter> chapterList) {
        // Uses pay mode 2.
        showGoodsPayDialog(courseInfo, chapterList, 2);
    }

    public void showGoodsPayDialog(CourseInfo courseInfo, ArrayList<Chapter> chapterList, int payMode) {
        // Needs both a network connection and the course's periodGoods; if either is missing, the
        // network error is shown.
        boolean isOk = NetworkUtils.isNetworkAvailable();
        PeriodGoods periodGoods = null;
        if (isOk) {
            periodGoods = courseInfo.periodGoods;
            isOk = periodGoods != null;
        }
        if (isOk) {
            showCourseBuyDialog(courseInfo.id, 1, courseInfo.kind, courseInfo.name, courseInfo.author,
                    courseInfo.cover, courseInfo.price, courseInfo.companyIdentifier, periodGoods, courseInfo.periodDesc, "", chapterList, payMode);
        } else {
            showNetworkError();
        }
    }

    /**
     * 处理用户点击订购按钮的业务逻辑
     * @param bookItem 书籍数据
     * @param bookEvent 事件数据
     * @param isBatchOrder 是否是支持批量订购
     */
    public void handleOrderChoice(BookItem bookItem, Book bookEvent, boolean isBatchOrder) {
        // Batch orders always load order data. Otherwise, exactly one event on a non-package book
        // opens that event in the browser, while zero events, several events or a package load
        // order data with isBatchOrder false. If hasEvents is true but events is null, nothing
        // happens. A book without events opens its url directly.
        if (isBatchOrder) {
            onLoadOrderData(bookItem, bookEvent, true);
        } else {
            if (BookTypeUtils.hasEvents(bookEvent)) {
                if (bookEvent.events != null) {
                    boolean isEventSingle = bookEvent.events.size() == 1;
                    if (bookEvent.events.size() == 0 || bookEvent.isPackage() || !isEventSingle) {
                        onLoadOrderData(bookItem, bookEvent, false);
                    } else {
                        openBrowserForItem(bookEvent.events.get(0));
                    }
                }
            } else {
                openUrl(bookEvent.url);
            }
        }
    }

    protected abstract void onLoadOrderData(BookItem bookItem, Book bookEvent, boolean isBatchOrder);

    public void handleSimplePay(BookSnapshot bookSnapshot, String rtnUrl) {
        // Login is forced when the period goods allow user periods. A null periodGoods gives
        // false, and handleItemPay then shows the network error.
        boolean allowUserPeriod = bookSnapshot.periodGoods != null && bookSnapshot.periodGoods.isUserPeriodAllowed();
        handleItemPay(bookSnapshot, rtnUrl, allowUserPeriod);
    }

    public void handleItemPay(BookSnapshot bookSnapshot, String rtnUrl, boolean forceLogin) {
        // Goods that are already purchased end here with no dialog.
        boolean isOk = NetworkUtils.isNetworkAvailable();
        PeriodGoods periodGoods = null;
        if (isOk) {
            periodGoods = bookSnapshot.periodGoods;
            isOk = periodGoods != null;
        }
        if (isOk) {
            if (!periodGoods.isPurchased()) {
                int bType, bid, kind;
                int price;
                String bookName;
                String author;
                String comId;
                String cover;
                String periodDesc = "";
                String gpDesc = "";
                // single items (courses and books) are bought as the dialog's type 1, series as its
                // type 2, a micro library as itself (type 11)
                if (BookTypeUtils.isBook(bookSnapshot.type) || BookTypeUtils.isMicroLib(bookSnapshot.type)) {
                    //购买课程
                    CourseInfo courseInfo = (CourseInfo) bookSnapshot;
                    bType = BookTypeUtils.isMicroLib(bookSnapshot.type) ? bookSnapshot.type : 1;
                    bid = courseInfo.id;
                    kind = courseInfo.kind;
                    bookName = courseInfo.name;
                    author = courseInfo.author;
                    cover = courseInfo.cover;
                    price = courseInfo.price;
                    comId = courseInfo.companyIdentifier;
                    periodGoods = courseInfo.periodGoods;
                    periodDesc = courseInfo.periodDesc;
                    // For courses and micro libraries, the return URL is passed to the dialog in
                    // the meta description slot. Series leave both descriptions empty.
                    gpDesc = rtnUrl;
                } else if (BookTypeUtils.isSeries(bookSnapshot.type)) {
                    // 购买资源
                    Book book = (Book) bookSnapshot;
                    bType = 2;
                    bid = book.id;
                    // Series have no kind, so -1 is passed.
                    kind = -1;
                    bookName = book.name;
                    author = book.author;
                    cover = book.cover;
                    price = book.price;
                    comId = book.companyIdentifier;
                    periodGoods = book.periodGoods;
                } else {
                    // Any other type opens no dialog.
                    return;
                }
                showItemBuyDialog(bid, bType, kind, bookName, author, cover, price, comId, periodGoods, periodDesc, gpDesc, forceLogin);
            }
        } else {
            showNetworkError();
        }
    }

    protected void logoutAndReset() {
        // Closes the login dialog, releases portrait, then clears the cached user, account and
        // token.
        LoginFragment.dismissLoginDialog(getSupportFragmentManager());
        resetLoginState();
        clearAppUserData();
    }

    public void showKickMemberAlert(GuestInfo guestInfo) {
        // Shown under the ALERT_KICK_MEMBER tag, so a positive click reaches DialogActionListener
        // and then runReleaseDeviceLogin.
        BuyDialogHelper.showAccountAlert(
                getResources(),
                getSupportFragmentManager(),
                "ALERT_KICK_MEMBER",
                dialogListener,
                guestInfo.account,
                "",
                guestInfo.userType,
                guestInfo.token
        );
    }

    public void showKickMemberAlertWithMessage(String title, String message) {
        // Shows the same alert with a custom title and message, user type 1 and an empty token.
        BuyDialogHelper.showAccountAlert(getResources(), getSupportFragmentManager(), "ALERT_KICK_MEMBER", dialogListener, title, message, 1, "");
    }

    public void playOrOpenMultimedia(Chapter chapter, CourseInfo courseInfo, boolean toBgPlay) {
        boolean flag = NetworkUtils.isNetworkAvailable();
        if (flag) {
            // When background play is asked for and something is playing, playback stops only for
            // a different course or lesson, so reopening the current lesson keeps it playing. In
            // every other case the control is removed and playback stops.
            Chapter playingChapter = MultimediaService.getCurrentChapter();

            if (toBgPlay && MultimediaService.isPlaying()) {
                if (playingChapter != null && chapter != null && (playingChapter.courseId != chapter.courseId || playingChapter.lessonId != chapter.lessonId)) {
                    EventBus.getDefault().post(new RemoveCtlEvent(true));
                    MultimediaService.stopPlayback();
                }
            } else {
                EventBus.getDefault().post(new RemoveCtlEvent(true));
                MultimediaService.stopPlayback();
            }

            if (chapter != null) {
                // The "{id}" placeholder in the chapter URL is replaced by the chapter id; for
                // example, "lesson/{id}" with id 42 becomes "lesson/42". Each open is then
                // recorded by CourseStatistics.
                BrowserLauncher.openServiceUrlWithCallback(
                        this,
                        chapter.url.replace("{id}", String.valueOf(chapter.id)),
                        chapter.id,
                        chapter.type,
                        courseInfo,
                        chapter
                );

                CourseStatistics.recordOpen(chapter, courseInfo);
            }
        } else {
            showNetworkError();
        }
    }

    protected void clearAppUserData() {
        BaseApplication.instance.lastUser = null;
        BaseApplication.instance.cachedAccount = null;
        BaseApplication.instance.cachedToken = null;
    }

    public void onLogoutEvent() {
        // The local logout runs first; then LoginCancelEvent tells subscribers the login was
        // cancelled.
        logoutAndReset();
        EventBus.getDefault().post(new LoginCancelEvent());
    }

    @Override
    public void onPayDialogDismiss() {
        resetLoginState();
    }

    /**
     * 打开一个浏览器
     *
     * @param url 链接
     */
    public void openUrl(String url) {
        BrowserLauncher.openServiceUrl(this, url);
    }

    public void openBrowserUrlWithIds(String url, int albumId, int bookId) {
        BrowserLauncher.openServiceUrlWithIds(this, url, albumId, bookId);
    }

    public void openBrowserForItem(BookEvent book) {
        // Only web links and inner links open; any other event is ignored.
        if (book.isWebLink() || book.isInnerLink()) {
            BrowserLauncher.openServiceItem(this, book);
        }
    }

    public void showBabyInitWithFlags(boolean showLogin, boolean setWxLogin) {
        BabyInitFragment.showDialog(getSupportFragmentManager(), showLogin, setWxLogin);
    }

    public void showBabyInitFragment() {
        // Dismisses the dialog opened by showBabyInitWithFlags; it shows nothing.
        BabyInitFragment.dismissDialog(getSupportFragmentManager());
    }

    public void refreshPayFragment() {
        PayDialogFragment payDialogFragment = (PayDialogFragment)
                getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        // Dismisses the pay dialog only when one is found by tag.
        if (payDialogFragment != null)
            payDialogFragment.dismiss();
    }

    public void showGoodsPayWithMultimedia(CourseInfo courseInfo, ArrayList<Chapter> chapterList, Chapter currentChapter) {
        boolean isOk = NetworkUtils.isNetworkAvailable();
        if (isOk) {
            showGoodsPayFragment(courseInfo, chapterList, currentChapter);
        } else {
            showNetworkError();
        }
    }

    private void showGoodsPayFragment(CourseInfo courseInfo, ArrayList<Chapter> chapterList, Chapter currentChapter) {
        FragmentManager fm = getSupportFragmentManager();
        GoodsPayFragment goodsPayFragment = (GoodsPayFragment)
                fm.findFragmentByTag("FRAG_GOODS_PAY");
        // Like the purchase record fragment, only one instance is added, into goodsPayContainerId
        // and onto the back stack, through a transaction from FragmentNavigator.
        if (goodsPayFragment == null) {
            FragmentTransaction ft = FragmentNavigator.beginTransaction(fm);
            goodsPayFragment =
                    GoodsPayFragment.newInstance(courseInfo, chapterList, currentChapter);
            ft.addToBackStack(null);
            ft.add(goodsPayContainerId, goodsPayFragment, "FRAG_GOODS_PAY");
            ft.commit();
        }
    }

    public void dismissPurchaseRecordFragment() {
        FragmentManager fm = getSupportFragmentManager();
        PurchaseRecordFragment purchaseRecordFragment = (PurchaseRecordFragment)
                fm.findFragmentByTag("FRAG_PURCHASE_RECORD");

        if (purchaseRecordFragment != null) {
            // Pops the top back-stack entry, but only when the tagged fragment exists.
            fm.popBackStack();
        }
    }

    public void dismissGoodsPayFragment() {
        FragmentManager fm = getSupportFragmentManager();
        GoodsPayFragment goodsPayFragment = (GoodsPayFragment)
                fm.findFragmentByTag("FRAG_GOODS_PAY");

        if (goodsPayFragment != null) {
            fm.popBackStack();
        }
    }

    public void clearPayFragments() {
        FragmentNavigator.popAll(getSupportFragmentManager());
    }

    abstract protected void initLayout();

    public int getLayoutMode() {
        // Layout mode 0 unless a subclass overrides it.
        return 0;
    }

    public void ensureLoggedIn(boolean isWxLogin) {
        // Only special activities with keepLoginState set keep the session. In every other case
        // the method shows a logout toast, chosen by isWxLogin, clears the pay session and logs
        // out.
        boolean keepLogin = isSpecialActivity() && BaseApplication.instance.keepLoginState;
        if (!keepLogin) {
            // 退出登录
            showToast(isWxLogin ? R.string.s0024 : R.string.sts_12007);
            PaySessionHelper.clear();
            logoutAndReset();
        }
    }

    public PayHostFragment getPayDataHolder() {
        return dataHolder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is also passed to the Tencent SDK with qqListener after the normal
        // handling.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The type is resolved first because the style, welcome and init
        // checks read it. restoreState runs before registerInitReceiver because the filter uses
        // initActionId. requestTag is set before startInitTask, which passes it on. handler and
        // dialogListener exist before rebindDialogListeners and showPrivacyIfNeeded.
        resolveActivityType();
        ensureDataHolderFragment();
        this.initLayout();

        //获取屏幕方向
        applyScreenOrientation();

        applyWindowStyle();

        initExtras();

        if (isWelcomeActivity()) {
            BaseApplication.instance.clearNotifications();
            if (finishIfNotTaskRootLauncher()) return;
        }

        restoreState(savedInstanceState);
        registerInitReceiver();
        startTime = System.currentTimeMillis();
        requestTag = TAG + startTime;

        //初始化handler
        handler = new Handler();
        dialogListener = new DialogActionListener();
        rebindDialogListeners();
        // A main screen asks for the agreement first; the launcher has no app info yet.
        if (!isWelcomeActivity()) showPrivacyIfNeeded();

        startInitTask();
    }

    @Override
    protected void onDestroy() {
        // Subclasses clean up before the receiver, handler callbacks and tagged requests are
        // removed. The null checks cover the launcher early return in onCreate, where neither the
        // receiver nor the handler was created.
        onBeforeDestroy();
        if (initReceiver != null) {
            BroadcastHelper.unregisterReceiver(initReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BaseApplication.instance.cancelRequestByTag(requestTag);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the welcome screen runs the init task again.
        if (isWelcomeActivity()) {
            startInitTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the three keys that restoreState reads back.
        outState.putBoolean("KEY_FORCE_PORT", this.forcePort);
        outState.putString("KEY_INIT_ACTION_ID", this.initActionId);
        outState.putBoolean("KEY_WX_LOGIN", this.wxLogin);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
