/*
 * Shared base for the shelf screens: it wires up receivers, background tasks and the QR-code
 * flows, while subclasses supply orientation, tab refresh, error exit and dialog rebinding through
 * the abstract methods. onCreate decides once, through isLaunchValid, whether the screen is live.
 * onStart, onResume, onNewIntent and onSaveInstanceState return early when it is not, and
 * onDestroy only undoes what onCreate registered. The shelf, resource and status tasks are stored
 * in a FragmentHost tagged DATA_HOLDER. This activity attaches itself as their listener on create
 * and resume and detaches on save. A QR scan travels from onActivityResult or a deep link into
 * QRActivateFragment, and its outcome comes back through GlobalActionReceiver broadcasts or
 * @Subscribe events, dispatched by entity type in handleQrResult and handleQrEntity.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.awsomedemo.DemoTool;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.BabyManager;
import com.bravano.vvportal.baby.event.BabyInitEvent;
import com.bravano.vvportal.course.ui.CourseClassroomRegFragment;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.entity.VersionInfo;
import com.bravano.vvportal.event.JoinSuccessEvent;
import com.bravano.vvportal.event.QRErrEvent;
import com.bravano.vvportal.event.QRSpecEvent;
import com.bravano.vvportal.event.QRStuffEvent;
import com.bravano.vvportal.event.QrResultEvent;
import com.bravano.vvportal.event.RecordPostEvent;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.host.FragmentHost;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;
import com.bravano.vvportal.fragment.dialog.DialogDataFragment;
import com.bravano.vvportal.fragment.dialog.QRActivateFragment;
import com.bravano.vvportal.helper.AppModeHelper;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.helper.QrActivator;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.DialogClickListener;
import com.bravano.vvportal.listener.PlayerController;
import com.bravano.vvportal.login.event.ForceLoginEvent;
import com.bravano.vvportal.logs.CrashLogIntentService;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.event.DestroySessionEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.pay.PayDialogUtils;
import com.bravano.vvportal.point.PointIncreaseFragment;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.promo.CanvasserFragment;
import com.bravano.vvportal.receiver.GlobalReceiver;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.task.ResourceTask;
import com.bravano.vvportal.task.ShelfTask;
import com.bravano.vvportal.task.StatusTask;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.ui.helper.Navigator;
import com.bravano.vvportal.ui.helper.ShelfLoader;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.vip.OpenVipCenterEventAlt;
import com.bravano.vvportal.vip.VIPFragment;
import com.bravano.vvportal.vip.event.OpenVipCenterEvent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.yanzhenjie.permission.AndPermission;

import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the three task types and the personal page's HostCallback,
 * so one activity receives task results and personal-page requests.
 */
public abstract class BaseShelfActivity extends BaseActivity implements ShelfTask.ShelfTaskListener,
        ResourceTask.ResourceTaskListener, StatusTask.StatusTaskListener, PersonalFragment.HostCallback {

    private GlobalActionReceiver globalActionReceiver;
    private GlobalReceiver networkReceiver;

    /**
     * Current task of each kind: reassigned when a fresh task starts, set to null by the matching
     * clear method, and the listener target that resetLoginState detaches.
     */
    private ShelfTask shelfTask;
    private ResourceTask resourceTask;
    private StatusTask statusTask;

    /**
     * Fragment added without a container under the tag DATA_HOLDER; every place that starts or
     * clears a task mirrors the change here with setTask.
     */
    private FragmentHost dataHolder;

    /**
     * Container for the canvasser and classroom-registration overlays; it stays 0 until a subclass
     * calls setContainerId.
     */
    private int containerId;

    /**
     * Set by the page fragment through setFragmentListener; notifyPageListener reads it on the UI
     * thread and skips a null value.
     */
    protected PlayerController pageListener;

    /**
     * Created in initUpdateCheck and either handed to a new update dialog or rebound to one found
     * after recreation.
     */
    private UpdateAppDialogListener updateAppListener;

    /**
     * Set once in onCreate from isLaunchValid; when false nothing is registered, so onDestroy must
     * skip unregistering and the other hooks bail out.
     */
    private boolean initialized;
    
    /**
     * Saved under VVP_SHELF_CUR_PAGE and read back inside onCreate, so subclass code after
     * super.onCreate sees the restored value.
     */
    public int currentPage;

    /**
     * Created in onCreate with the no-argument constructor, which binds it to the main looper, so
     * work posted from the executor in runPendingTasks runs on the UI thread.
     */
    private Handler handler;

    /**
     * Called from onShelfChanged with the failing state, after the status task reference has been
     * dropped.
     */
    protected abstract void showErrorAndExit(int taskCode);

    /**
     * Handles a success broadcast from the QR worker. An entity with no result URL, or one already
     * confirmed, is final: the activation dialog is hidden and the result is dispatched. Otherwise
     * the outcome goes out as a QrResultEvent carrying the entity's success flag. A missing
     * QR_ENTITY extra does nothing.
     */
    private void handleQrIntent(Intent data) {
        QrEntity qrEntity = (QrEntity) data.getSerializableExtra("QR_ENTITY");
        CourseInfo courseInfo = (CourseInfo) data.getSerializableExtra("QR_DATA");
        if (qrEntity != null) {
            if (TextUtils.isEmpty(qrEntity.resultUrl) || qrEntity.confirmed) {
                QRActivateFragment.hide(getSupportFragmentManager());
                handleQrResult(courseInfo, qrEntity);
            } else {
                if (qrEntity.success) {
                    EventBus.getDefault().post(new QrResultEvent(true, qrEntity, courseInfo));
                } else {
                    EventBus.getDefault().post(new QrResultEvent(false, qrEntity, courseInfo));
                }
            }
        }
    }

    /**
     * Only a fresh start, with no saved state, initialises the Navigator singleton with this
     * activity; a recreated activity does not call init.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Navigator.getInstance().init(this);
        }
    }

    /**
     * Dispatches a resolved QR by entity type. Store and activity types need the concrete
     * BookStoreActivity, and any other shelf shows the QR error instead.
     */
    private void handleQrResult(CourseInfo courseInfo, QrEntity qrEntity) {
        if (qrEntity.isStoreType()) {
            if (isBookStoreActivity()) {
                ((BookStoreActivity) this).openStoreByQr(qrEntity);
            } else {
                showQrError(!qrEntity.virtual);
            }
        } else if (qrEntity.isBookType() || qrEntity.isCourseType()) {

            if (courseInfo != null) {
                // A result of 1 leads to login and 0 opens the book directly; any other value
                // falls through to the detail page.
                int result = BookViewHelper.checkPermission(courseInfo);

                if (result == 1) {
                    showLoginFragmentAndForcePort();
                } else if (result == 0) {
                    Navigator.getInstance().openBook(this, courseInfo);
                } else {
                    // 直接进入详情
                    boolean isFlagged = qrEntity.isCourseType();
                    // The final flag is true only for course-type entities, so the detail page
                    // knows whether the QR named a course rather than a book.
                    Navigator.getInstance().openDetail(this, qrEntity.targetId, qrEntity.targetType, qrEntity.targetCompanyId,
                            qrEntity.targetIdentifier, courseInfo, qrEntity.targetExtra, isFlagged);
                }
            }
        } else if (qrEntity.isActivityType() || qrEntity.isUrlType()) {
            //进入特殊活动
            //跳到指定url
            handler.post(() -> {
                // A VIP activity QR refreshes the tabs with every flag false and then asks for the
                // VIP centre; other activity or URL QRs go to the book store's handler.
                if (qrEntity.isVipType() && qrEntity.isActivityType()) {
                    refreshShelfTabs(false, false, false);
                    //打开VIP中心
                    EventBus.getDefault().post(new OpenVipCenterEvent());
                } else {
                    if (isBookStoreActivity()) {
                        ((BookStoreActivity) this).openActivityByQr(qrEntity);
                    } else {
                        showQrError(!qrEntity.virtual);
                    }
                }
            });
        } else if (qrEntity.isPurchaseType()) {
            // Purchase QRs are handled only when the concrete activity is an ActivityListener; VIP
            // purchases also post the alternate VIP-centre event after the purchase fragment is
            // shown.
            if (this instanceof ActivityListener) {
                FragmentNavigator.showPurchaseFragment(getSupportFragmentManager(), "FRAG_PURCHASE_2", true, (ActivityListener) this, purchaseRecordContainerId);

                if (qrEntity.isVipType()) {
                    EventBus.getDefault().post(new OpenVipCenterEventAlt());
                }
            }
        } else {
            int code = qrEntity.code;
        }
    }

    /**
     * Handles a failure result. A null entity only hides the activation dialog. Code 4005 shows
     * the activate-fail dialog and then, like 5003, marks the entity confirmed and re-runs
     * activation with true. Every other code re-runs it with false and returns early. Example:
     * code 4005 leads to the dialog, confirmed=true, then activate(entity, true, true).
     */
    private void handleQrAction(QrEntity qrEntity, int code, boolean toast) {
        if (qrEntity != null) {
            if (code == 4005) {
                PayDialogUtils.showActivateFailDialog(qrEntity.data);
            } else if (code != 5003) {
                QrActivator.activate(qrEntity, false, true);
                return;
            }
            qrEntity.confirmed = true;
            QrActivator.activate(qrEntity, true, true);
        } else {
            QRActivateFragment.hide(getSupportFragmentManager());
        }
    }

    private void handleDeepLink(Intent intent) {
        Uri uri = intent.getData();
        // Only intents that carry a data URI are handled; the full URI string goes to openQrUrl as
        // a non-virtual scan.
        if (uri != null) {
            // The link opens 500 ms later on handler. onDestroy drops pending callbacks, so a
            // destroyed activity never opens it.
            handler.postDelayed(() -> openQrUrl(uri.toString(), false), 500L);
        }
    }

    /**
     * Restores the page saved by onSaveInstanceState; with no saved state currentPage is left
     * unchanged.
     */
    private void restoreShelfPage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("VVP_SHELF_CUR_PAGE");
        }
    }

    /**
     * Handles the special QR kinds. A register QR with code 0 to 5 or 9 schedules
     * rebindDialogListeners, and any other code, for example 7, shows the QR error. A canvasser QR
     * with result 1 shows one toast, marks the user and opens the overlay; any other result shows
     * a different toast.
     */
    private void handleQrEntity(QrEntity qrEntity) {
        if (qrEntity.isRegisterType()) {
            int code = qrEntity.code;
            if (code == 0
                    || code == 1
                    || code == 2
                    || code == 3
                    || code == 4
                    || code == 5
                    || code == 9
            ) {
                // The dialog listeners are rebound 300 ms later on handler, which onDestroy
                // clears.
                handler.postDelayed(this::rebindDialogListeners, 300L);
            } else {
                showQrError(!qrEntity.virtual);
            }
        } else if (qrEntity.isCanvasserType()) {
            if (qrEntity.canvasserResult == 1) {
                showPayToastRes(R.string.s0052, true);
                // Writes straight into the shared current-user object, so later reads of the user
                // in this process see canvasser set to 1.
                BaseApplication.instance.getCurrentUser().canvasser = 1;
                showCanvasser(qrEntity);
            } else {
                showPayToastRes(R.string.s0053, true);
            }
        }
    }

    /**
     * Adds the overlay only when no fragment with its tag exists, so repeated scans never stack a
     * second copy. The back-stack entry lets Back remove it, and commitAllowingStateLoss lets the
     * commit go through even after state has been saved.
     */
    private void showCanvasser(QrEntity qrEntity) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("FRAG_CANVASSER");
        if (fragment == null) {
            fragment = CanvasserFragment.newInstance(qrEntity);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(containerId, fragment, "FRAG_CANVASSER");
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Click handler for the update dialog, matched by its ALERT_UPDATE_APP tag; callbacks with
     * other tags fall through the switch untouched.
     */
    private class UpdateAppDialogListener extends DialogClickListener {

        @Override
        public void onPositiveClick(String tag, View v) {
            // The view must carry a Boolean under R.id.alert_update_app; unboxing a missing tag
            // throws. Optional updates open the URL on the positive button, forced ones on their
            // only (negative) button.
            switch (tag) {
                case "ALERT_UPDATE_APP":
                    boolean isForce = (boolean) v.getTag(R.id.alert_update_app);
                    if (!isForce) {
                        openUrl(BaseApplication.instance.appInfo.updateUrl);
                    }
                    break;
            }
        }

        @Override
        public void onNegativeClick(String tag, View v) {
            switch (tag) {
                case "ALERT_UPDATE_APP":
                    boolean isForce = (boolean) v.getTag(R.id.alert_update_app);
                    if (isForce) {
                        openUrl(BaseApplication.instance.appInfo.updateUrl);
                    }
                    break;
            }
        }
    }

    /**
     * After recreation an update dialog may already exist; it is rebound to the new listener
     * instead of running the version check again.
     */
    private void initUpdateCheck() {
        updateAppListener = new UpdateAppDialogListener();

        AlertDialogFragment alertUpdateDialogFragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("ALERT_UPDATE_APP");
        if (alertUpdateDialogFragment != null) {
            alertUpdateDialogFragment.setListener(updateAppListener);
        } else {
            checkAppUpdate();
        }
    }

    /**
     * Shows the update dialog only in update mode 1 and only when the local version from
     * DemoTool.socialETeemo parses as valid. Local older than the android version forces the
     * dialog. Otherwise, local older than the remote social version gives an optional dialog
     * unless that remote version was already prompted.
     */
    private void checkAppUpdate() {
        BaseApplication app = BaseApplication.instance;

        // The later lines read BaseApplication.instance directly and rely on this check having
        // passed.
        if (app == null) {
            return;
        }

        if (app.appInfo.updateMode == 1) {
            // android
            boolean androidEmpty = TextUtils.isEmpty(app.appInfo.androidVersion);
            // social
            boolean socialEmpty = TextUtils.isEmpty(BaseApplication.instance.appInfo.socialVersion);

            if (androidEmpty && socialEmpty) {
                return;
            }

            VersionInfo report = new VersionInfo(BaseApplication.instance.appInfo.androidVersion);
            VersionInfo remoteSocialVersion = new VersionInfo(BaseApplication.instance.appInfo.socialVersion);
            VersionInfo localSocialVersion = new VersionInfo(DemoTool.socialETeemo());

            boolean isForce = false;
            boolean showDialog = true;

            // An unparseable local version turns off the dialog in both the forced and the
            // optional case.
            if (localSocialVersion.valid) {
                if (!androidEmpty && localSocialVersion.isOlderThan(report)) {
                    isForce = true;
                } else if (!socialEmpty && localSocialVersion.isOlderThan(remoteSocialVersion)) {
                    // Despite its name, this holds the remote version that resetUpdateFlags stored
                    // when the optional dialog was last shown.
                    String localSocialVersionStr = PayPreference.getRemoteSocialVersion();

                    // 已提示过同一版本时不再弹出
                    boolean alreadyPrompted = false;
                    // If the stored remote version equals the current one, the prompt counts as
                    // done only when the stored local version also equals the running one. If the
                    // stored remote version differs, the prompt counts as done when the current
                    // remote version is older than the stored one. Example: stored remote equals
                    // current remote and stored local equals running local, so no dialog.
                    if (!TextUtils.isEmpty(localSocialVersionStr)) {
                        boolean remoteIsLocalVersion = localSocialVersionStr.equals(BaseApplication.instance.appInfo.socialVersion);
                        if (remoteIsLocalVersion) {
                            alreadyPrompted = PayPreference.getLocalSocialVersion().equals(DemoTool.socialETeemo());
                        } else {
                            VersionInfo localSocialVersionSub = new VersionInfo(localSocialVersionStr);
                            alreadyPrompted = remoteSocialVersion.isOlderThan(localSocialVersionSub);
                        }
                    }
                    // Before an optional dialog is shown, resetUpdateFlags records the version
                    // pair and returns true, so the next launch recognises this prompt.
                    showDialog = alreadyPrompted ? false : resetUpdateFlags();
                } else {
                    showDialog = false;
                }
            } else {
                showDialog = false;
            }

            if (showDialog) {
                BuyDialogHelper.showUpdateDialog(getResources(), getSupportFragmentManager(),
                        "ALERT_UPDATE_APP", isForce, updateAppListener);
            }
        }
    }

    /**
     * 打开二维码链接
     */
    public void openQrUrl(String url, boolean isVirtual) {
        // A user-ID QR needs a signed-in account, so a guest is sent to login instead of the
        // activation dialog. Any exception while checking or showing falls back to the QR error,
        // with the flag passed as the inverse of isVirtual.
        try {
            boolean isUserId = QrActivator.isUserIdQr(url);

            if (isUserId && BaseApplication.instance.getCurrentUser().isGuest()) {
                showLoginFragmentAndForcePort();
            } else {
                QRActivateFragment.show(getSupportFragmentManager(), url, isUserId, isVirtual);
            }
        } catch (Exception e) {
            showQrError(!isVirtual);
        }
    }

    /**
     * A query parameter type=1 sends the scan to classroom registration. Any other or missing
     * value, or a string that throws while parsing, goes to openQrUrl. Example: a URL ending in
     * ?type=1 calls showClassroomReg with the whole string.
     */
    private void handleScanUrl(String data) {
        int type = 0;
        try {
            Uri u = Uri.parse(data);
            String typeStr = u.getQueryParameter("type");

            if (typeStr != null && typeStr.equals("1")) {
                type = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type != 0) {
            showClassroomReg(data);
        } else {
            openQrUrl(data, false);
        }
    }

    /**
     * Dismisses the dialog opened by showSeriesDialog, if it exists; called on login, on logout
     * and on the close_series_dialog broadcast.
     */
    private void dismissSeriesDialog() {
        DialogDataFragment checkSeries = (DialogDataFragment) getSupportFragmentManager().findFragmentByTag("FRAG_BS_SERIES_DIALOG");
        if (checkSeries != null) checkSeries.dismiss();
    }

    /**
     * Login mode 2 with no baby profile must first pass the network and account check; every other
     * case handles the launch intent directly.
     */
    private void checkLoginAndLoad() {
        if (BaseApplication.instance.getCurrentUser().loginMode == 2 && !ShelfLoader.hasBaby()) {
            checkNetworkAndStart();
        } else {
            handleStartIntent();
        }
    }

    /**
     * Listens for the system connectivity action; onDestroy unregisters it under the same
     * initialized check.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new GlobalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * The only caller, onStart, passes false, so the Navigator is handed this activity each time
     * the screen becomes visible.
     */
    private void syncShelfListener(boolean forMainActivity) {
        if (!forMainActivity) {
            Navigator.getInstance().setActivity(this);
        }
    }

    /**
     * Subscribes GlobalActionReceiver to the login, logout, viewer-exit, series-dialog and
     * QR-worker actions through BroadcastHelper; onDestroy reverses this.
     */
    private void registerGlobalActions() {
        globalActionReceiver = new GlobalActionReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction("close_series_dialog");
        filter.addAction("logout_success");
        filter.addAction("global_login_notify");

        // 从图书内退出
        filter.addAction("quit_viewer");

        // 二维码动作
        filter.addAction("qr_worker_fail");
        filter.addAction("qr_worker_success");

        BroadcastHelper.registerReceiver(globalActionReceiver, filter);
    }

    /**
     * Maps each registered action to its handler; a null action or an unlisted one is ignored.
     */
    class GlobalActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "qr_worker_success":
                        handleQrIntent(intent);
                        break;
                    case "qr_worker_fail": {
                        QrEntity qrEntity = (QrEntity) intent.getSerializableExtra("QR_ENTITY");
                        // The fail broadcast carries its code as an int under QR_DATA. Without it
                        // the code is Integer.MIN_VALUE, which matches neither 4005 nor 5003 and
                        // so takes the plain re-activation path.
                        int code = intent.getIntExtra("QR_DATA", Integer.MIN_VALUE);
                        // A missing entity counts as non-virtual.
                        boolean isVirtual = qrEntity != null && qrEntity.virtual;
                        handleQrAction(qrEntity, code, !isVirtual);
                        break;
                    }
                    case "quit_viewer":
                        onQuitViewer();
                        break;
                    case "global_login_notify":
                        onLoginNotify();
                        break;
                    case "logout_success":
                        onLogoutSuccess();
                        break;
                    case "close_series_dialog":
                        dismissSeriesDialog();
                        break;
                }
            }
        }
    }

    private void showQrError(boolean isVirtual) {
        handleQrAction(null, Integer.MIN_VALUE, isVirtual);
    }

    /**
     * Acts once on the launch intent. Each start flag is cleared in the intent before acting,
     * because onResume calls this again on the same intent. A notification start reports the click
     * to the push tracker, clears notifications and refreshes tabs with the second flag true 300
     * ms later. A QR start opens the deep link.
     */
    private void handleStartIntent() {
        //启动方式
        Intent intent = getIntent();
        boolean isFromNotification = intent.getBooleanExtra("START_FROM_NOTIFICATION", false);
        boolean isFromQR = intent.getBooleanExtra("START_FROM_QR", false);

        //默认转跳事件
        if (isFromNotification) {
            intent.putExtra("START_FROM_NOTIFICATION", false);

            try {
                String messageStr = intent.getStringExtra("MESSAGE_OBJ");
                // A missing or malformed MESSAGE_OBJ throws here and is only printed;
                // notifications are still cleared and the tabs still refreshed.
                JSONObject messageObj = new JSONObject(messageStr);
                UMessage message = new UMessage(messageObj);
                UTrack.getInstance(BaseApplication.instance).trackMsgClick(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseApplication.instance.clearNotifications();

            handler.postDelayed(() -> refreshShelfTabs(false, true, false), 300L);
        }
        //二维码转跳事件
        else if (isFromQR) {
            intent.putExtra("START_FROM_QR", false);

            handleDeepLink(intent);
        }
    }

    private void onLoginNotify() {
        dismissSeriesDialog();
        runInitTask();
    }

    /**
     * Stops media playback before the init task runs again after logout.
     */
    private void onLogoutSuccess() {
        dismissSeriesDialog();
        MultimediaService.stopPlayback();

        runInitTask();
    }

    /**
     * runPendingTasks reads and clears the shared pending flags off the UI thread; any exception
     * is logged instead of escaping the executor task.
     */
    private void onQuitViewer() {
        final Executor executor = BaseApplication.instance.executor;
        executor.execute(() -> {
            try {
                runPendingTasks();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    private void openQrScanner() {
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(new Intent(this, QRCodeActivity.class), 1);
    }

    /**
     * Takes back the tasks stored in the data holder and points their listeners at this instance,
     * which undoes resetLoginState. Results of tasks started before recreation therefore reach the
     * current activity.
     */
    private void bindDataHolderListeners() {
        if (dataHolder != null) {
            shelfTask = dataHolder.getShelfTask();
            if (shelfTask != null) {
                shelfTask.setListener(this);
            }

            resourceTask = dataHolder.getResourceTask();
            if (resourceTask != null) {
                resourceTask.setListener(this);
            }

            statusTask = dataHolder.getStatusTask();
            if (statusTask != null) {
                statusTask.setListener(this);
            }
        }
    }

    /**
     * A shelf works only after the start-up handshake has set the user; one brought back without it
     * (the process was restarted on this screen) stays inert.
     */
    private boolean isLaunchValid() {
        return BaseApplication.instance.getCurrentUser() != null;
    }

    private void startCrashLogService() {
        // The crash-log upload service starts only when the network is available.
        if (NetworkUtils.isNetworkAvailable()) startService(new Intent(this, CrashLogIntentService.class));
    }

    /**
     * Stores the running social version and the current remote one, the pair that checkAppUpdate
     * compares on a later launch.
     */
    private boolean resetUpdateFlags() {
        String socialVersion = DemoTool.socialETeemo();
        PayPreference.saveLocalSocialVersion(socialVersion);

        String remoteSocialVersion = BaseApplication.instance.appInfo.socialVersion;
        PayPreference.saveRemoteSocialVersion(remoteSocialVersion);
        return true;
    }

    /**
     * Clears the pending QR, book-store, point and series state on the application object,
     * including the values runPendingTasks has just read; ids return to -1 and the point data to
     * null.
     */
    private void resetAppState() {
        // 二维码状态
        BaseApplication app = BaseApplication.instance;
        app.pendingQrActivate = false;
        app.pendingBookStoreRefresh = false;
        app.pendingQrRegister = false;
        app.pendingPointPost = false;

        app.pendingPointId = -1;
        app.pendingSeriesPost = false;
        app.pendingSeriesId = -1;

        app.pendingPointData = null;
        app.pendingQrBind = false;
    }

    /**
     * With no network or an uninitialised account, the registration screen is shown instead of
     * handling the launch intent.
     */
    private void checkNetworkAndStart() {
        boolean networkAvailable = ShelfLoader.isNetworkAvailable();
        boolean accountInited = PayPreference.isAccountInited();

        if (networkAvailable && accountInited) {
            handleStartIntent();
        } else {
            showRegisterFragment();
        }
    }

    private void unregisterNetworkReceiver() {
        // Unregistering a receiver that was never registered throws, which is why onDestroy calls
        // this only when initialized is true.
        unregisterReceiver(networkReceiver);
    }

    private void unregisterGlobalActions() {
        BroadcastHelper.unregisterReceiver(globalActionReceiver);
    }

    private void postPendingSeries() {
        BaseApplication app = BaseApplication.instance;
        if (app.pendingSeriesPost) {
            // The id is copied before posting, so the broadcast uses the value read now and not
            // whatever resetAppState leaves behind.
            final int seriesId = app.pendingSeriesId;
            handler.post(() -> BroadcastHelper.sendSeriesBroadcast(seriesId));
        }
    }

    private void runPendingBookStore() {
        if (BaseApplication.instance.pendingBookStoreRefresh) {
            // The refresh itself runs on the UI thread through handler.
            handler.post(ShelfLoader::refreshBookStore);
        }
    }

    private void runPendingPoints() {
        BaseApplication app = BaseApplication.instance;
        if (app.pendingPointPost) {
            // The id and data are captured before posting for the same reason as in
            // postPendingSeries; the broadcast always passes 1 as its second argument.
            final int pointId = app.pendingPointId;
            final java.io.Serializable pointData = app.pendingPointData;
            handler.post(() -> BroadcastHelper.sendPointBroadcast(pointId, 1, pointData));
        }
    }

    /**
     * The flags are cleared last so that each check above still sees them. This runs on the
     * executor, and the actual work is posted back to handler.
     */
    private void runPendingTasks() {
        runPendingBookStore();
        runPendingPoints();
        postPendingSeries();
        resetAppState();
    }

    @Override
    public void onCacheCleared() {
        // Starts a new shelf task on the application executor and stores it in the data holder,
        // where bindDataHolderListeners finds it again.
        shelfTask = new ShelfTask(this);
        shelfTask.executeOnExecutor(BaseApplication.instance.executor);
        if (dataHolder != null) dataHolder.setTask(shelfTask);
    }

    @Override
    public void onCacheCleared(int state) {
        // The finished shelf task is dropped first. Then state -1 shows a toast and state 1
        // broadcasts clear_cache_success; any other state only drops the task.
        clearFirstTask();

        if (state == -1) {
            showToast(R.string.sts_19028);
        } else if (state == 1) {
            BroadcastHelper.send(new Intent("clear_cache_success"));
        }
    }

    @Override
    public void onUserRefresh() {
        statusTask = new StatusTask(this);
        BaseApplication app = BaseApplication.instance;
        // Runs for the current user's id, which isLaunchValid required to be non-null when the
        // screen was created.
        statusTask.executeOnExecutor(app.executor, app.getCurrentUser().id);
        if (dataHolder != null) dataHolder.setTask(statusTask);
    }

    @Override
    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public void onScanClick() {
        requestCameraPermission();
    }

    /** The shelf screens tell no special login kinds apart: the personal page keeps its purchase entry. */
    @Override
    public int getLoginStatus() {
        return 0;
    }

    @Override
    public void openVipPage() {
        VIPFragment.showVipPage(getSupportFragmentManager());
    }

    @Override
    public void initContent() {
        FragmentNavigator.showContent(getSupportFragmentManager(), purchaseRecordContainerId);
    }

    @Override
    public void onLogoutDone() {
        // Cancels a running resource task with interruption allowed, then drops the reference here
        // and in the data holder.
        AsyncTask task = resourceTask;
        if (task != null) task.cancel(true);
        clearUserCache();
    }

    @Override
    public void reloadSession() {
        // Same pattern as onCacheCleared: a fresh resource task on the shared executor, recorded
        // in the data holder.
        resourceTask = new ResourceTask(this);
        resourceTask.executeOnExecutor(BaseApplication.instance.executor);
        if (dataHolder != null) dataHolder.setTask(resourceTask);
    }


    @Override
    public void setFragmentListener(PlayerController pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The handler must exist before anything posts, and the data holder
        // must be found or added before bindDataHolderListeners reads it. The orientation is
        // applied even on an invalid launch. Only a valid fresh launch initialises the download
        // dispatcher, and standalone mode skips Navigator init.
        super.onCreate(savedInstanceState);
        handler = new Handler();
        initialized = isLaunchValid();
        if (initialized && savedInstanceState == null) {
            DownloadDispatcher.init();
        }
        restoreShelfPage(savedInstanceState);
        initDataHolder();
        applyScreenOrientation();
        if (initialized) {
            registerGlobalActions();
            registerNetworkReceiver();
            bindDataHolderListeners();
            startCrashLogService();
            if (!AppModeHelper.isStandaloneMode()) {
                restoreState(savedInstanceState);
            }
            initUpdateCheck();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An inert screen saves no page, so a restore after it finds no VVP_SHELF_CUR_PAGE entry.
        if (!initialized) return;

        outState.putInt("VVP_SHELF_CUR_PAGE", currentPage);
        // Listeners are detached while state is saved; bindDataHolderListeners reattaches them on
        // the next create or resume.
        resetLoginState();
    }

    public void onItemSelected(long contentId) {
        // The resource task reference is dropped before the subclass opens the item.
        clearUserCache();
        openItem(contentId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1 from openQrScanner is handled. Result 2 passes the scanned text on, and
        // result 3 shows the QR error. With no data intent the text is the literal "e"; any other
        // result code is ignored.
        switch (requestCode) {
            case 1:
                String defaultData = "e";
                String newData = data != null ? data.getStringExtra("data") : defaultData;

                switch (resultCode) {
                    case 2:
                        handleScanUrl(newData);
                        break;
                    case 3:
                        showQrError(true);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!initialized) return;

        //启动方式
        boolean isFromNotification = intent.getBooleanExtra("START_FROM_NOTIFICATION", false);
        boolean isFromQR = intent.getBooleanExtra("START_FROM_QR", false);

        // A relaunch from a notification or a QR first sends the close broadcast, ends the media
        // session and clears the Navigator. Then the stored intent is replaced so the next
        // onResume handles its start flags.
        if (isFromNotification || isFromQR) {
            BroadcastHelper.sendCloseBroadcast();
            EventBus.getDefault().post(new DestroySessionEvent());
            Navigator.getInstance().clear();
        }

        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!initialized) return;
        // Hands this activity to the Navigator again each time it becomes visible.
        syncShelfListener(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) return;
        // Listeners are rebound before the posted work, so task results land on this instance. The
        // load step is posted, so it runs after onResume returns. An incomplete application runs
        // the baby check instead of the login-and-load path.
        bindDataHolderListeners();
        //初始化
        handler.post(() -> {
            if (BaseApplication.instance.isInComplete()) {
                BabyManager.check(false);
            } else {
                checkLoginAndLoad();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler queue drops any delayed deep link, dialog rebind or tab refresh. An
        // inert screen registered nothing, so all three steps are skipped for it.
        if (initialized) {
            unregisterNetworkReceiver();
            unregisterGlobalActions();
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRERREvent(QRErrEvent event) {
        // Hides the activation dialog and shows the QR error with the event's virtual flag passed
        // through as it is.
        QRActivateFragment.hide(getSupportFragmentManager());
        showQrError(event.virtual);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRSpecEvent(QRSpecEvent event) {
        // Hides the activation dialog, then sends register and canvasser entities through
        // handleQrEntity; a null entity stops after the hide.
        QRActivateFragment.hide(getSupportFragmentManager());
        QrEntity qrEntity = event.entity;
        if (qrEntity != null) {
            handleQrEntity(qrEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRStuffEvent(QRStuffEvent qrStuffEvent) {
        QRActivateFragment.hide(getSupportFragmentManager());
        CourseInfo courseInfo = qrStuffEvent.courseInfo;
        QrEntity qrEntity = qrStuffEvent.entity;
        // Hands the course and entity to the type dispatch in handleQrResult after hiding the
        // activation dialog.
        handleQrResult(courseInfo, qrEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinSuccess(JoinSuccessEvent event) {
        refreshShelfTabs(false, false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordPostEvent(RecordPostEvent event) {
        RecordIntentService.uploadRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceLoginEvent(ForceLoginEvent event) {
        // forceLogin selects onInitMemberSuccess, otherwise checkAndRecordInit; both run the same
        // three steps.
        if (event.forceLogin) {
            //强制登录
            onInitMemberSuccess();
        } else {
            //强制重新初始化
            checkAndRecordInit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInit(final BabyInitEvent event) {
        // Events of the login flow are left to the login page.
        if (!event.fromLogin) {
            // A successful init shows the baby-init fragment and resumes the load path; a failure
            // shows it with the flags true and false.
            if (event.success) {
                showBabyInitFragment();
                checkLoginAndLoad();
            } else {
                showBabyInitWithFlags(true, false);
            }
        }
    }

    /**
     * Resets login state, handles the launch intent, then records that the login check was done.
     */
    public void checkAndRecordInit() {
        logoutAndReset();
        handleStartIntent();
        PayPreference.setLoginChecked(true);
    }

    /**
     * Same add-once pattern as showCanvasser, keyed by FRAG_CLASSROOM_REG and placed in
     * containerId.
     */
    public void showClassroomReg(String url) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("FRAG_CLASSROOM_REG");
        if (fragment == null) {
            fragment = CourseClassroomRegFragment.newInstance(url);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(containerId, fragment, "FRAG_CLASSROOM_REG");
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void onInitMemberSuccess() {
        logoutAndReset();
        handleStartIntent();
        PayPreference.setLoginChecked(true);
    }

    /**
     * Added to purchaseRecordContainerId without a back-stack entry, so Back does not remove it;
     * startInit does.
     */
    public void showPointIncrease(int startPoint) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("FRAG_POINT_INCREASE");
        if (fragment == null) {
            fragment = PointIncreaseFragment.newInstance(startPoint);
            FragmentTransaction fragmentTransaction = FragmentNavigator.beginTransaction(fm);
            fragmentTransaction.add(purchaseRecordContainerId, fragment, "FRAG_POINT_INCREASE");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes the point-increase overlay if it is present and does nothing else.
     */
    public void startInit() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("FRAG_POINT_INCREASE");
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public FragmentHost getDataHolder() {
        return dataHolder;
    }

    /**
     * Hook run after the login and logout broadcasts; empty here.
     */
    protected void runInitTask() {
    }

    /**
     * Looks the holder up by tag first, so a recreated activity reuses the fragment the
     * FragmentManager restored instead of adding a second one.
     */
    protected void initDataHolder() {
        FragmentManager fm = getSupportFragmentManager();
        dataHolder = (FragmentHost) fm.findFragmentByTag("DATA_HOLDER");
        if (dataHolder == null) {
            dataHolder = new FragmentHost();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(dataHolder, "DATA_HOLDER");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public abstract boolean finishIfNotTaskRootLauncher();

    public abstract boolean computeScreenOrientation();

    /**
     * Called from onCreate whether or not the launch is valid.
     */
    protected abstract void applyScreenOrientation();

    @Override
    public void onShelfChanged(int state) {
        clearThirdTask();
        showErrorAndExit(state);
    }

    public abstract void initBookStore();

    /**
     * Each clear method nulls one task field and its slot in the data holder; the typed null cast
     * selects the matching setTask overload.
     */
    public void clearUserCache() {
        resourceTask = null;
        if (dataHolder != null) dataHolder.setTask((ResourceTask) null);
    }

    /**
     * Posted 300 ms after a register QR with an accepted code.
     */
    protected abstract void rebindDialogListeners();

    public void clearFirstTask() {
        shelfTask = null;
        if (dataHolder != null) dataHolder.setTask((ShelfTask) null);
    }

    /**
     * Runs on the UI thread. The flags are checked in order and only the first true one fires:
     * (false, true, true) calls onSelected only, and all false calls nothing.
     */
    protected void notifyPageListener(boolean on_bs, boolean on_selected, boolean on_book_store) {
        handler.post(() -> {
            PlayerController listener = pageListener;
            if (listener != null) {
                if (on_bs) {
                    listener.onBookshelf();
                } else if (on_selected) {
                    listener.onSelected();
                } else if (on_book_store) {
                    listener.onBookStore();
                }
            }
        });
    }

    public void clearThirdTask() {
        statusTask = null;
        if (dataHolder != null) dataHolder.setTask((StatusTask) null);
    }

    public abstract void refreshShelfTabs(boolean on_bs, boolean on_self, boolean on_bookstore);

    /**
     * Asks for the camera at runtime. Granting opens the scanner and denying shows a toast; the
     * rationale step goes to showPermissionRationale.
     */
    public void requestCameraPermission() {
        AndPermission.with(this).runtime()
                .permission("android.permission.CAMERA")
                .rationale((context, permissions, executor) -> showPermissionRationale(R.string.cam_request, context, permissions, executor))
                .onGranted(permissions -> openQrScanner())
                .onDenied(permissions -> showToast(R.string.cam_deny))
                .start();
    }

    /**
     * Hook called by onItemSelected after the resource task is dropped; empty here.
     */
    protected void openItem(long contentId) {
    }

    /**
     * Detaches this activity from the three tasks without cancelling them; bindDataHolderListeners
     * attaches it again.
     */
    public void resetLoginState() {
        if (shelfTask != null) shelfTask.setListener(null);
        if (resourceTask != null) resourceTask.setListener(null);
        if (statusTask != null) statusTask.setListener(null);
    }

    /**
     * Tagged FRAG_BS_SERIES_DIALOG so that dismissSeriesDialog can find it; no existing copy is
     * checked before showing.
     */
    public void showSeriesDialog(int seriesType, boolean canClose) {
        DialogDataFragment frag = DialogDataFragment.newInstance(seriesType, canClose);
        frag.show(getSupportFragmentManager(), "FRAG_BS_SERIES_DIALOG");
    }
}
