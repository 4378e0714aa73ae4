/*
 * Builds and drives the personal page: a header with the user's name, avatar and VIP state, and a
 * vertical list of menu buttons whose set and order come from the app configuration. Tapping a
 * button either opens a child page in the host's container through FragmentNavigator, opens a web
 * page, or delegates to the host. The pageState field records which child page is on top; open
 * methods skip when that page is already shown, and back handling pops the shared back stack and
 * resets it. User data is fetched on a single-thread executor, and results come back through local
 * broadcasts handled by ActionReceiver and through EventBus events, both ending in refreshViews.
 * The host activity must be a BaseActivity that implements HostCallback; receivers live from
 * onCreate to onDestroy, EventBus from onCreateView to onDestroyView.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.helper.MobileHelper;
import com.bravano.vvportal.baby.event.BabyInfoChangeEvent;
import com.bravano.vvportal.baby.event.GetBabyInfoEvent;
import com.bravano.vvportal.customview.ArcImageView;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.datasource.bean.AppInfoBean;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;
import com.bravano.vvportal.event.PersonalChildReturnEvent;
import com.bravano.vvportal.event.PersonalMenuEvent;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.DialogClickListener;
import com.bravano.vvportal.listener.PlayerController;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.multimedia.event.DestroySessionEvent;
import com.bravano.vvportal.personal.PersonalButton;
import com.bravano.vvportal.personal.PersonalButtonMessage;
import com.bravano.vvportal.personal.PureWebActivity;
import com.bravano.vvportal.promo.PromoFragment;
import com.bravano.vvportal.recharge.GetRechargeCoinEvent;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentNavigator;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.remote.response.GetMessageEvent;
import com.bravano.vvportal.remote.response.PayHelper;
import com.bravano.vvportal.remote.response.SessionManager;
import com.bravano.vvportal.vip.OpenVipCenterEventAlt;
import com.bravano.vvportal.vip.VIPFragment;
import com.bravano.vvportal.vip.event.OpenVipCenterEvent;
import com.bravano.vvportal.vip.event.VipPaySuccessEvent;
import com.bravano.vvportal.pay.PaySuccessEvent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed as listener and back listener to the child pages it opens and handed to the host as its
 * PlayerController, so child pages and the host call back into this fragment to navigate, refresh
 * or reset it.
 */
public class PersonalFragment extends BaseFragment implements PlayerController, SettingFragment.SettingCallback, EditInfoFragment.Listener, ActivityListener {

    /**
     * No arguments bundle is used; everything the fragment needs is read from the host activity
     * and BaseApplication during onCreate and onCreateView.
     */
    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    /**
     * Set in onCreateView before setupView; when true, initButtonMap allows only the message and
     * personal buttons, user info is loaded as soon as the view is created, and the return button
     * stays visible even without the scan button.
     */
    private boolean isMicroLibMode;
    /**
     * Read from activity.isMicroLibPure() in onCreate; it decides whether the personal button is
     * added even when the menu config lacks it, which string that button shows, and what tapping
     * it does.
     */
    private boolean isLoggedIn;
    /**
     * Read from activity.isReaderType(); it shows or hides the scan and return header buttons
     * together and also decides the visibility of the favorite button.
     */
    private boolean showScanButton;
    // 用户类型为2时为预览用户
    private boolean isPreviewUser;

    // 当前页面状态: 0购买 1消息 2设置 3编辑信息 4协议 5关于我们 6客服 7激活 8收藏 9推广 10宝宝信息 11课堂 12培训, Integer.MIN_VALUE为无
    public int pageState;

    // 父容器
    BaseActivity activity;
    /**
     * The activity's own manager, not a child manager, so child pages share the activity's back
     * stack and back-stack counts in handleBack and popFragments include every entry the activity
     * has added.
     */
    private FragmentManager fragmentManager;
    /**
     * Kept in a field so bindFragmentCallbacks can attach the same listener to a clear-cache
     * dialog that the FragmentManager restores after recreation.
     */
    private ClearCacheListener clearCacheListener;

    /**
     * Set by casting the host in onAttachContext and nulled in onDetach; refreshUserState and the
     * header click handlers check it for null because they may run when no host is attached.
     */
    private HostCallback hostCallback;
    // 按钮事件
    private ButtonClickListener buttonClickListener = new ButtonClickListener();

    /**
     * Keys are button types. initButtonMap puts a null value for each type allowed in this mode
     * and addButton replaces it with the inflated view, so a missing key means the type is not
     * allowed, a null value means allowed but not created, and every update method checks for null
     * before touching a button.
     */
    private HashMap<Integer, PersonalButton> buttonMap;

    /**
     * Parent for the inflated menu buttons; addButton appends to it in the order buttons are
     * created.
     */
    @BindView(R.id.ll_group)
    LinearLayout groupBtn;

    @BindView(R.id.iv_header_bg2)
    ArcImageView ivHeaderBg2;

    @BindView(R.id.tv_user_logo2)
    TextView tvUserLogo2;

    @BindView(R.id.group_header_l) View groupHeaderHeader;

    @BindView(R.id.smart_refresh_layout) SmartRefreshLayout srl;

    @BindView(R.id.btn_return) View btnReturn;

    @BindView(R.id.btn_scan) View btnScan;

    @BindView(R.id.btn_setting) View btnSetting;

    @BindView(R.id.btn_menu2) View btnMenu2;

    @BindView(R.id.iv_user_logo2) ImageView ivUserLogo2;

    @BindView(R.id.tv_user_logo_vip) TextView tvUserLogoVip;

    @BindView(R.id.tv_vip_label) TextView tvVipLabel;

    @BindColor(R.color.color_shelf_train) int dictColor;
    /**
     * Colour applied by updateBalanceText to the balance digits inside the recharge button text.
     */
    @BindColor(R.color.color_deep_gray) int yueColor;

    /**
     * Maximum width of the user name; updateUserHeader applies this one or tvUserLogoMaxWidthVip
     * depending on whether the VIP expiry line is shown.
     */
    @BindDimen(R.dimen.tvUserLogoMaxWidth) int tvUserLogoMaxWidth;
    @BindDimen(R.dimen.tvUserLogoMaxWidthVip) int tvUserLogoMaxWidthVip;

    @BindView(R.id.group_user_logo_vip) Group groupUserLogoVip;

    @BindView(R.id.group_vip_btn) Group groupVipBtn;

    /**
     * Created in onCreate on the thread running the lifecycle, and used to bring executor results
     * back to the UI and for delayed retries; onDestroy removes every pending callback.
     */
    private Handler handler;
    private ActionReceiver actionReceiver;

    /**
     * Unique per instance, so onDestroy can cancel exactly the network requests this fragment
     * started.
     */
    private String requestTag;
    /**
     * Set by requestSessionReload; from then on each onAccountChanged call also asks the host to
     * reload the session.
     */
    private boolean pendingRefresh;

    private Unbinder unbinder;

    /**
     * Requires the host to be a BaseActivity that also implements HostCallback; otherwise the
     * casts throw when the fragment is attached.
     */
    @Override
    protected void onAttachContext(Context context) {
        this.activity = (BaseActivity) getActivity();
        this.hostCallback = (HostCallback) activity;
    }

    /**
     * Registers this fragment with the host as its PlayerController; onDetach unregisters it
     * before dropping the host reference.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostCallback.setFragmentListener(this);
    }

    public PersonalFragment() {
        // Required empty public constructor
    }

    /**
     * Posted to the UI thread because it is also called from the executor thread in
     * reloadUserInfo; srl is null when the view is not bound, and then there is no spinner to
     * stop.
     */
    final void finishRefresh() {
        activity.runOnUiThread(() -> {
            if (srl != null) srl.finishRefresh();
        });
    }

    /**
     * Does nothing without a current user. Offline, it only stops the pull-to-refresh spinner.
     * Otherwise it checks on the executor, with the database open, whether a fetch is needed, and
     * closes the database in finally even when the check throws. When force is false and no sync
     * is due, nothing stops the spinner here, but only pull-to-refresh spins it and that path
     * always passes true.
     */
    private void reloadUserInfo(boolean force) {
        if (BaseApplication.instance.getCurrentUser() != null) {
            if (NetworkUtils.isNetworkAvailable()) {
                BaseApplication.instance.singleThreadExecutor.execute(() -> {
                    DbSession session = DbManager.getInstance().openDatabase();
                    try {
                        if (force || NetworkUtils.isSyncRequired(session, 3))
                            NetworkUtils.fetchUserInfo(requestTag, new UserInfoCallback(PersonalFragment.this));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        finishRefresh();
                    } finally {
                        DbManager.getInstance().closeDatabase();
                    }
                });
            }
            else {
                finishRefresh();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The simple class name followed by the current time in milliseconds, so two instances
        // created at different times tag their requests differently.
        requestTag = PersonalFragment.class.getSimpleName() + System.currentTimeMillis();
        isLoggedIn = this.activity.isMicroLibPure();
        showScanButton = this.activity.isReaderType();
        fragmentManager = this.activity.getSupportFragmentManager();
        // Integer.MIN_VALUE means no child page is open; restoreState may overwrite it with the
        // saved value just below.
        pageState = Integer.MIN_VALUE;
        handler = new Handler();
        clearCacheListener = new ClearCacheListener();
        restoreState(savedInstanceState);
        // Receivers stay registered until onDestroy, so broadcasts can arrive while the view is
        // destroyed; refreshViews and finishRefresh return early in that case because srl is null.
        registerReceivers();
    }

    /**
     * Reads the same key that onSaveInstanceState writes, so a recreated fragment knows which
     * child page the restored back stack has on top.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 恢复状态
            this.pageState = savedInstanceState.getInt("1");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("1", this.pageState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, viewGroup, false);
        // Binding must come before setupView, which touches the bound views and colours.
        unbinder = ButterKnife.bind(this, view);
        // Must be set before setupView, because initButtonMap reads it to decide which button
        // types are allowed.
        isMicroLibMode = AppConfigUtils.isMicroLibApp();
        setupView();
        // After recreation, the FragmentManager restores the child pages but not their listener
        // references, so they are reattached to this new instance before anything can call them.
        rebindFragments();
        if (activity.isBookSetActivity() || activity.isMicroLibNormal()) {
            reloadUser();
        }
        // Registered here and unregistered in onDestroyView, so EventBus handlers, which all touch
        // views, run only while the view exists.
        EventBus.getDefault().register(this);
        if (isMicroLibMode) {
            reloadUserInfo(false);
        }
        // Returning true consumes every touch on the root, so taps on empty parts of this page do
        // not reach views behind it.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    /**
     * Only updates the settings page when it is currently in the FragmentManager. Example:
     * 5,242,880 bytes gives 5242880 / 1024 / 1024 = 5.0, shown as "5.00M"; 0 gives "0.00M".
     */
    public void updateCacheSize(long size) {
        SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("FRAG_SETTING");
        if (settingFragment != null) {
            DecimalFormat df = new DecimalFormat("0.00");
            settingFragment.setCacheSize(df.format(size / 1024.0 / 1024.0) + "M");
        }
    }

    @Override
    public void onSettingViewReady() {
        // Measures what ShelfTask clears (downloaded books, downloads, the cache folder) off the UI thread.
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            long size = folderSize(new File(NotePaths.getRootDir(), "books"))
                    + folderSize(new File(NotePaths.getRootDir(), "download"))
                    + folderSize(BaseApplication.instance.getCacheDir());
            // Posted back through the handler because updateCacheSize touches the settings page's
            // views, which must happen on the UI thread.
            handler.post(() -> updateCacheSize(size));
        });
    }

    /**
     * Recursive byte count. listFiles returns null for a regular file, and also for a path that is
     * missing or cannot be listed, so those fall back to file.length(), which is 0 for a missing
     * path. Example: a folder holding files of 100 and 200 bytes plus an empty subfolder gives 100
     * + 200 + 0 = 300.
     */
    private static long folderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += folderSize(child);
        return size;
    }

    /**
     * Runs every refresh path in turn: user info, messages, the edit page if it is open, the
     * header and buttons, and the book list; the host session reload happens only after
     * requestSessionReload has set pendingRefresh.
     */
    public void onAccountChanged() {
        reloadUserInfo(false);
        reloadUser();
        refreshEditInfo();
        refreshViews();
        notifyUserChanged();
        if (pendingRefresh) {
            hostCallback.reloadSession();
        }
    }

    /**
     * Only the edit-info page needs new data on an account change, and only when it is the page on
     * top (state 3).
     */
    private void refreshEditInfo() {
        if (pageState == 3) {
            EditInfoFragment editInfoFragment = getEditInfoFragment();
            if (editInfoFragment != null) {
                editInfoFragment.refreshInfo();
            }
        }
    }

    private void rebindFragments() {
        bindFragmentCallbacks();
    }

    /**
     * Left empty; updateHeaderButtons calls it on every refresh, so a subclass can hook into each
     * header refresh by overriding it.
     */
    public void onPageCreatedHook() {
        // do nothing
    }

    /*--------------------------------------------------UI开始-------------------------------------------------*/
    private void setupView() {
        // A pull always forces the fetch, so the spinner is stopped either by the result broadcast
        // or by finishRefresh on failure.
        srl.setOnRefreshListener(refreshLayout -> reloadUserInfo(true));
        if (activity.isBookSetActivity()) {
            btnMenu2.setVisibility(View.VISIBLE);
        }
        else {
            btnMenu2.setVisibility(View.GONE);
            activity.isMicroLibPure();
        }
        // The order matters: the map must exist before addButtons checks it, and the buttons must
        // exist before refreshViews sets their visibility and text.
        initButtonMap();
        addButtons();
        refreshViews();
    }

    // 按钮类型: 1消息 2个人 3充值 4激活 5推广 6客服 9收藏 11课堂 12学习报告 13学习积分 14反馈 16培训 -1宝宝信息 -2宝宝阶段 -3手机
    @SuppressLint("UseSparseArrays")
    private void initButtonMap() {
        // Types 1 and 2 are allowed in every mode; the baby and mobile types (-1, -2, -3) are
        // never placeholders because addButtons creates them directly from feature flags.
        buttonMap = new HashMap<>();
        buttonMap.put(1, null);
        buttonMap.put(2, null);

        if (!isMicroLibMode) {
            buttonMap.put(3, null);
            buttonMap.put(4, null);
            buttonMap.put(5, null);
            buttonMap.put(6, null);
            buttonMap.put(9, null);
            buttonMap.put(11, null);
            buttonMap.put(12, null);
            buttonMap.put(13, null);
            buttonMap.put(14, null);
            buttonMap.put(16, null);
        }
    }

    /**
     * The most recently added button; addButtons hides its bottom line so the list does not end
     * with a divider.
     */
    private PersonalButton lastButton;

    /**
     * Buttons follow the order of dictMenus. An id with no key in buttonMap is skipped, and each
     * item has its own try so one bad entry does not stop the rest. Example: in normal mode, ids
     * [9, 1, 7] add the favorite and message buttons and skip 7. A repeated id inflates a second
     * button, and the map keeps only the later one.
     */
    private void addButtons() {
        try {
            if (BaseApplication.instance.appInfo.dictMenus != null) {
                int iSize = BaseApplication.instance.appInfo.dictMenus.size();

                // An empty or null menu list adds no buttons at all, including the personal, baby
                // and mobile buttons that are otherwise appended.
                if (iSize > 0) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    lastButton = null;

                    for (int i = 0; i < iSize; i++) {
                        try {
                            AppInfoBean.DictMenuItem obj = BaseApplication.instance.appInfo.dictMenus.get(i);

                            if (buttonMap.keySet().contains(obj.id)) {
                                addButton(inflater, obj.id);
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }


                    PersonalButton buttonPersonal = buttonMap.get(2);

                    // The personal button is appended at the end only when isLoggedIn is set and
                    // the menu config did not already create it.
                    if (isLoggedIn && buttonPersonal == null) {
                        addButton(inflater, 2);
                    }

                    if (BaseApplication.instance.appInfo.isBabyEnabled()) {
                        addButton(inflater, -1);
                        addButton(inflater, -2);
                    }

                    if (MobileHelper.isMobileEnabled()) {
                        addButton(inflater, -3);
                    }

                    if (lastButton != null) lastButton.setBLVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Without a current user nothing happens. While no host is attached, it retries every 500 ms
     * until a host appears or the user is gone; onDestroy's removeCallbacksAndMessages ends the
     * loop.
     */
    public void refreshUserState() {
        if (BaseApplication.instance.getCurrentUser() == null) return;

        if (hostCallback != null) {
            hostCallback.onUserRefresh();
        }
        else if (handler != null) {
            handler.postDelayed(this::refreshUserState, 500);
        }
    }

    /**
     * srl stands for the whole bound view: when it is null the view is gone and every step below
     * would touch unbound fields. updateMenuVisibility must run before updateBalanceText, which
     * only fills the recharge button when it is visible.
     */
    private void refreshViews() {
        if (srl == null) return;
        updateUserHeader();
        loadUserLogo();
        updateMenuVisibility();
        updateUserButtonText();
        updateBalanceText();
        updateMobileButton();
        updateBabyButtons();
        updateHeaderButtons();
    }

    /**
     * The stage button needs the baby feature on and a non-guest user; the info button also needs
     * babyInfo to be present and available. Buttons that were never created are left alone.
     */
    private void updateBabyButtons() {
        PersonalButton bbInfo = buttonMap.get(-1);
        PersonalButton bbStage = buttonMap.get(-2);

        if (bbStage != null) {
            if (!BaseApplication.instance.appInfo.isBabyEnabled() || BaseApplication.instance.getCurrentUser().isGuest()) {
                bbStage.setVisibility(View.GONE);
            }
            else {
                bbStage.setVisibility(View.VISIBLE);
            }
        }

        if (bbInfo != null) {
            if (!BaseApplication.instance.appInfo.isBabyEnabled() || BaseApplication.instance.getCurrentUser().isGuest()) {
                bbInfo.setVisibility(View.GONE);
            }
            else {
                if (BaseApplication.instance.babyInfo == null || !BaseApplication.instance.babyInfo.isAvailable()) {
                    bbInfo.setVisibility(View.GONE);
                }
                else {
                    bbInfo.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * A preview user (type 2) gets a fixed name string and hidden VIP groups; other users see
     * their user name. If VIP is enabled, the VIP button group is then shown for everyone except
     * preview users, and the expiry line, background, label and name width follow isVip(). Without
     * a current user, only the background is reset and the other views keep their previous state.
     */
    private void updateUserHeader() {
        int headerBgRes;

        if (BaseApplication.instance.getCurrentUser() != null) {
            if (BaseApplication.instance.getCurrentUser().userType == 2) {
                isPreviewUser = true;
                ViewUtils.setText(tvUserLogo2, getString(R.string.sts_12013));
                groupVipBtn.setVisibility(View.GONE);
                groupUserLogoVip.setVisibility(View.GONE);
            }
            else {
                isPreviewUser = false;
                ViewUtils.setText(tvUserLogo2, BaseApplication.instance.getCurrentUser().userName);
            }
            if (BaseApplication.instance.appInfo.isVipEnabled()) {
                groupVipBtn.setVisibility(isPreviewUser ? View.GONE : View.VISIBLE);
                if (BaseApplication.instance.getCurrentUser().isVip()) {
                    headerBgRes = R.mipmap.ic_psersonal_vip_bg;
                    groupUserLogoVip.setVisibility(View.VISIBLE);
                    ViewUtils.setTextRes(tvVipLabel, R.string.vip_label_renew);
                    ViewUtils.setText(tvUserLogoVip, BaseApplication.instance.getCurrentUser().getVipExpireDate());
                    setVipMaxWidth();
                }
                else {
                    headerBgRes = R.mipmap.ic_psersonal_vip_bg_def;
                    groupUserLogoVip.setVisibility(View.GONE);
                    ViewUtils.setTextRes(tvVipLabel, R.string.vip_label_join);
                    setNormalMaxWidth();
                }
            }
            else {
                groupVipBtn.setVisibility(View.GONE);
                headerBgRes = R.mipmap.ic_psersonal_vip_bg_def;
                groupUserLogoVip.setVisibility(View.GONE);
                setNormalMaxWidth();
            }
        }
        else {
            headerBgRes = R.mipmap.ic_psersonal_vip_bg_def;
        }

        ivHeaderBg2.setImageResource(headerBgRes);
    }

    /**
     * Only fills the text when the recharge button exists and is visible. The balance is formatted
     * with two decimals, and the colour span covers the first place that string appears in the
     * full text. Example: balance 12.5 becomes "12.50"; if the formatted text were "Balance 12.50
     * coins", the span would run from index 8 to 13.
     */
    private void updateBalanceText() {
        PersonalButton buttonRecharge = buttonMap.get(3);

        if (buttonRecharge != null && buttonRecharge.getVisibility() == View.VISIBLE) {
            String balance = new DecimalFormat("0.00").format(BaseApplication.instance.getCurrentUser().coinBalance);
            String text = getString(R.string.s0071, balance, BaseApplication.instance.appInfo.currencyName);
            SpannableString spannableString = new SpannableString(text);
            int start = text.indexOf(balance);
            int end = start + balance.length();
            spannableString.setSpan(new ForegroundColorSpan(yueColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            buttonRecharge.setText(spannableString);
        }
    }

    /**
     * Promo needs a current user with a bound mobile number, favorite follows showScanButton, and
     * recharge appears only when purchaseType is 1.
     */
    private void updateMenuVisibility() {
        PersonalButton buttonPromo = buttonMap.get(5);

        if (buttonPromo != null) {
            if (BaseApplication.instance.getCurrentUser() == null || !BaseApplication.instance.getCurrentUser().isMobileBound()) {
                buttonPromo.setVisibility(View.GONE);
            }
            else {
                buttonPromo.setVisibility(View.VISIBLE);
            }
        }

        PersonalButton buttonFavorite = buttonMap.get(9);

        if (buttonFavorite != null) {
            if (showScanButton) {
                buttonFavorite.setVisibility(View.VISIBLE);
            }
            else {
                buttonFavorite.setVisibility(View.GONE);
            }
        }

        PersonalButton buttonRecharge = buttonMap.get(3);

        if (buttonRecharge != null) {
            if (BaseApplication.instance.appInfo.purchaseType == 1) {
                buttonRecharge.setVisibility(View.VISIBLE);
            }
            else {
                buttonRecharge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The title is set here rather than in addButton because it embeds the currency name; the
     * button is shown only to non-guest users while the mobile feature is enabled.
     */
    private void updateMobileButton() {
        PersonalButton personalButton = buttonMap.get(-3);

        if (personalButton != null) {
            if (!BaseApplication.instance.getCurrentUser().isGuest() && MobileHelper.isMobileEnabled()) {
                personalButton.setVisibility(View.VISIBLE);
                personalButton.setText(getString(R.string.s00711, BaseApplication.instance.appInfo.currencyName));
            }
            else {
                personalButton.setVisibility(View.GONE);
            }
        }
    }

    public void updateUserButtonText() {
        PersonalButton buttonPersonal = buttonMap.get(2);

        if (buttonPersonal != null && buttonPersonal.getVisibility() == View.VISIBLE) {
            buttonPersonal.setText(handleUserText());
        }
    }

    /**
     * When isLoggedIn is set, host login status 2 and 1 each pick their own string and any other
     * status falls back to the same string used when it is not set; handleProfileClick branches on
     * the same statuses.
     */
    private int handleUserText() {
        int resId;

        if (isLoggedIn) {
            if (hostCallback.getLoginStatus() == 2) {
                resId = R.string.sts_12058;
            }
            else if (hostCallback.getLoginStatus() == 1) {
                resId = R.string.sts_12013;
            }
            else {
                resId = R.string.sts_15044;
            }
        }
        else {
            resId = R.string.sts_15044;
        }

        return resId;
    }

    /**
     * Scan and return are shown together when showScanButton is set; otherwise scan is hidden, and
     * return is shown only in micro-lib mode. Settings is always shown.
     */
    private void updateHeaderButtons() {
        onPageCreatedHook();
        if (showScanButton) {
            btnScan.setVisibility(View.VISIBLE);
            btnReturn.setVisibility(View.VISIBLE);
        }
        else {
            if (!isMicroLibMode) {
                btnScan.setVisibility(View.GONE);
                btnReturn.setVisibility(View.GONE);
            }
            else {
                btnScan.setVisibility(View.GONE);
                btnReturn.setVisibility(View.VISIBLE);
            }
        }
        btnSetting.setVisibility(View.VISIBLE);
    }

    private void loadUserLogo() {
        // Assumes a current user exists; the avatar is loaded into the header image with this
        // fragment as the owner.
        BaseApplication.instance.getCurrentUser().loadAvatar(this, ivUserLogo2);
    }

    /**
     * Starts the message request and asks the host to refresh the user.
     */
    public void reloadUser() {
        requestMessages();
        refreshUserState();
    }

    /**
     * Types with no branch get an empty title and icon -1. Type 2 keeps the default purchase icon,
     * and type -3 keeps the default icon with an empty title until updateMobileButton sets it. The
     * type is stored in the view's tag so ButtonClickListener can route the tap, and a generated
     * id keeps each button's id distinct.
     */
    private void addButton(LayoutInflater inflater, int type) {
        PersonalButton personalButton;
        String btnTitle = "";
        int btnIconRes = R.mipmap.ic_personal_purchase;
        int btnLayout = R.layout.layout_personal_btn;

        if (type == 1) {
            btnLayout = R.layout.layout_personal_btn_message;
            btnTitle = getString(R.string.sts_15042);
            btnIconRes = R.mipmap.ic_personal_message;
        }
        else if (type == 3) {
            btnLayout = R.layout.layout_personal_btn_recharge;
            btnIconRes = R.mipmap.ic_personal_recharge;
        }
        else if (type == 4) {
            btnTitle = getString(R.string.sts_16006);
            btnIconRes = R.mipmap.ic_personal_activate;
        }
        else if (type == -1) {
            btnTitle = getString(R.string.baby_info);
            btnIconRes = R.mipmap.ic_personal_baby_info;
        }
        else if (type == -2) {
            btnTitle = getString(R.string.switch_baby_stage);
            btnIconRes = R.mipmap.ic_personal_baby_stage;
        }
        else if (type == -3) {
            // 使用默认图标，标题在updateMobileButton中设置
        }
        else if (type == 11) {
            btnTitle = getString(R.string.my_classroom);
            btnIconRes = R.mipmap.ic_personal_classroom;
        }
        else if (type == 9) {
            btnTitle = getString(R.string.sts_15047);
            btnIconRes = R.mipmap.ic_personal_favorite;
        }
        else if (type == 14) {
            btnTitle = getString(R.string.feedback);
            btnIconRes = R.mipmap.ic_personal_feedback;
        }
        else if (type == 5) {
            btnTitle = getString(R.string.sts_15049);
            btnIconRes = R.mipmap.ic_personal_promo;
        }
        else if (type == 2) {
            btnTitle = getString(R.string.sts_15044);
        }
        else if (type == 6) {
            btnTitle = getString(R.string.sts_15024);
            btnIconRes = R.mipmap.ic_personal_service;
        }
        else if (type == 13) {
            btnTitle = getString(R.string.sts_15051);
            btnIconRes = R.mipmap.ic_personal_study_point;
        }
        else if (type == 12) {
            btnTitle = getString(R.string.sts_15050);
            btnIconRes = R.mipmap.ic_personal_study;
        }
        else if (type == 16) {
            btnTitle = getString(R.string.my_training);
            btnIconRes = R.mipmap.ic_personal_training;
        }
        else {
            btnIconRes = -1;
        }

        // Inflated with attachToRoot false so that inflate returns the button itself, which the
        // cast needs; it is then added to the container separately.
        personalButton = (PersonalButton) inflater.inflate(btnLayout, groupBtn, false);
        personalButton.setId(View.generateViewId());
        groupBtn.addView(personalButton);

        buttonMap.put(type, personalButton);

        personalButton.setTag(type);
        personalButton.setOnClickListener(buttonClickListener);
        personalButton.setIcon(btnIconRes);
        personalButton.setText(btnTitle);

        lastButton = personalButton;
    }

    private void setNormalMaxWidth() {
        tvUserLogo2.setMaxWidth(tvUserLogoMaxWidth);
    }

    private void setVipMaxWidth() {
        tvUserLogo2.setMaxWidth(tvUserLogoMaxWidthVip);
    }

    /*--------------------------------------------------UI结束-------------------------------------------------*/

    /*--------------------------------------------------对外方法开始-------------------------------------------------*/
    public void onPurchaseClick() {
        // Does nothing when the purchase page is already on top. Otherwise it closes any open
        // child pages, moves the store controls up, opens purchase (which moves them down again),
        // and only then sets the state, because popFragments reads the old state to decide whether
        // to pop.
        if (pageState != 0) {
            popFragments();
            lockBookStoreMenu();
            showPurchase(true);
            pageState = 0;
        }
    }

    public void onMessageClick() {
        if (pageState != 1) {
            popFragments();
            lockBookStoreMenu();
            showMessage(true);
            pageState = 1;
        }
    }

    public void onClassroomClick() {
        if (pageState != 11) {
            popFragments();
            lockBookStoreMenu();
            showClassroom();
            pageState = 11;
        }
    }

    @Override
    public void onCacheClick() {
        showClearCacheDialog();
    }

    @Override
    public void onPrivacyClick() {
        // Argument 2 is the privacy page and 1 the agreement page. The state becomes 4 only when
        // online, matching showAgreement, which opens nothing when offline.
        showAgreement(2);
        if (NetworkUtils.isNetworkAvailable()) pageState = 4;
    }

    @Override
    public void onAgreementClick() {
        showAgreement(1);
        if (NetworkUtils.isNetworkAvailable()) pageState = 4;
    }

    /**
     * The host is told first; the book session is cleared afterwards.
     */
    @Override
    public void onLogoutSuccess() {
        hostCallback.onLogoutDone();
        clearUserSession();
    }

    /**
     * Also sets pendingRefresh, so later account changes in onAccountChanged trigger another
     * session reload.
     */
    public void requestSessionReload() {
        pendingRefresh = true;
        hostCallback.reloadSession();
    }

    @Override
    public void onAboutUsClick() {
        showAboutUs();
        // About-us is opened from the settings page, so resetState returns to state 2 after it
        // closes.
        pageState = 5;
    }

    @Override
    public void onReturn() {
        handleBack();
    }

    /**
     * Returns true only when the back stack is empty, leaving the back press to the caller;
     * otherwise it pops one entry and returns false. When that entry is the last one, the store
     * controls are moved back up first.
     */
    public boolean handleBack() {
        int count = fragmentManager.getBackStackEntryCount();

        if (count == 0) {
            return true;
        }

        if (count == 1) {
            lockBookStoreMenu();
        }

        resetState();
        return false;
    }

    @Override
    public void onLogoRefresh() {
        loadUserLogo();
    }

    /**
     * A count of 0 hides the badge; any other value shows it, and both paths also report the count
     * to the host.
     */
    public void updateBadge(int count) {
        if (count == 0) {
            clearMessageCount();
        }
        else {
            updateMessageBadge(count);
        }
    }

    @Override
    public void onUserInfoChanged() {
        updateUserHeader();
    }

    public void showVipCenter(boolean isVipCenterClick) {
        // Opened on the activity's FragmentManager; the flag is passed through unchanged.
        VIPFragment.showVipCenter(activity.getSupportFragmentManager(), isVipCenterClick);
    }

    /*--------------------------------------------------对外方法结束-------------------------------------------------*/

    /*--------------------------------------------------页面跳转开始-------------------------------------------------*/
    public void popFragments() {
        // With no child page recorded it does nothing. Otherwise it pops one entry right away and,
        // while more than one remains, posts itself to pop the next. Example: with 3 entries, the
        // first run leaves 2, the posted run leaves 1, and the final run leaves 0 and sets the
        // state to Integer.MIN_VALUE.
        if (pageState == Integer.MIN_VALUE) return;

        if (fragmentManager.getBackStackEntryCount() <= 1) {
            fragmentManager.popBackStackImmediate();
            pageState = Integer.MIN_VALUE;
        }
        else {
            fragmentManager.popBackStackImmediate();
            handler.post(this::popFragments);
        }
    }

    /**
     * Looks up each restorable page by the tag it was shown with and gives it this fragment again.
     * Pages that are opened without a listener (classroom, baby info, training, agreement,
     * recharge) are not looked up.
     */
    private void bindFragmentCallbacks() {
        IndependentMessageFragment messageFragment = (IndependentMessageFragment) fragmentManager.findFragmentByTag("FRAG_MESSAGE");
        if (messageFragment != null) {
            messageFragment.setBackListener(this);
        }

        IndependentActivateFragment activateFragment = (IndependentActivateFragment) fragmentManager.findFragmentByTag("FRAG_ACTIVATE");
        if (activateFragment != null) {
            activateFragment.setBackListener(this);
        }

        PayResultFragment purchaseFragment = (PayResultFragment) fragmentManager.findFragmentByTag("FRAG_PURCHASE");
        if (purchaseFragment != null) {
            purchaseFragment.setBackListener(this);
        }

        DataFromServerFragment serviceFragment = (DataFromServerFragment) fragmentManager.findFragmentByTag("FRAG_SERVICE");
        if (serviceFragment != null) {
            serviceFragment.setBackListener(this);
        }

        FavoriteFragment favoriteFragment = (FavoriteFragment) fragmentManager.findFragmentByTag("FRAG_FAVORITE");
        if (favoriteFragment != null) {
            favoriteFragment.setBackListener(this);
        }

        PromoFragment promoFragment = (PromoFragment) fragmentManager.findFragmentByTag("FRAG_PROMO");
        if (promoFragment != null) {
            promoFragment.setBackListener(this);
        }

        AboutUsFragment aboutUsFragment = (AboutUsFragment) fragmentManager.findFragmentByTag("FRAG_ABOUT_US");
        if (aboutUsFragment != null) {
            aboutUsFragment.setBackListener(this);
        }

        SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("FRAG_SETTING");
        if (settingFragment != null) {
            settingFragment.setListener(this);
            settingFragment.setBackListener(this);
        }

        AlertDialogFragment clearCacheDialog = (AlertDialogFragment) fragmentManager.findFragmentByTag("FRAG_CLEAR_CACHE");
        if (clearCacheDialog != null) {
            clearCacheDialog.setListener(clearCacheListener);
        }

        EditInfoFragment editInfoFragment = getEditInfoFragment();
        if (editInfoFragment != null) {
            editInfoFragment.setListener(this);
            editInfoFragment.setBackListener(this);
        }
    }

    /**
     * Agreement, privacy (4) and about-us (5) are opened from settings, so popping them leaves
     * settings on top. Example: state 4 pops the agreement and becomes 2; any other state becomes
     * Integer.MIN_VALUE.
     */
    private void resetState() {
        fragmentManager.popBackStackImmediate();
        // 协议和关于我们从设置页打开，返回后回到设置页
        pageState = (pageState == 4 || pageState == 5) ? 2 : Integer.MIN_VALUE;
    }

    /**
     * The state is cleared explicitly because popFragments may finish its last pops in later
     * posted runs. The page is then redrawn and user data requested again.
     */
    private void resetPersonalPage() {
        popFragments();
        lockBookStoreMenu();
        pageState = Integer.MIN_VALUE;
        refreshViews();
        reloadUser();
    }

    private void showMessage(boolean isShowAll) {
        // Like every show method below, it adds the page to the host's container under a fixed tag
        // and then moves the store controls down; the callers set pageState.
        FragmentNavigator.showMessageFragment(fragmentManager, "FRAG_MESSAGE", isShowAll, this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showClassroom() {
        FragmentNavigator.showClassroomFragment(fragmentManager, "FRAG_CLASSROOM", hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showSetting() {
        FragmentNavigator.showSettingFragment(fragmentManager, "FRAG_SETTING", this, this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showAboutUs() {
        FragmentNavigator.showAboutUsFragment(fragmentManager, "FRAG_ABOUT_US", this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showBabyInfo() {
        FragmentNavigator.showBabyInfoFragment(fragmentManager, "FRAG_BABY_INFO", hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    /**
     * The listener is set here after show, and bindFragmentCallbacks sets it again on a dialog
     * restored under the same tag.
     */
    private void showClearCacheDialog() {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(
                "FRAG_CLEAR_CACHE",
                getString(R.string.sts_15016),
                getString(R.string.sts_15017),
                getString(R.string.sts_14028),
                getString(R.string.sts_14027),
                true, true);
        dialogFragment.show(fragmentManager, "FRAG_CLEAR_CACHE");
        dialogFragment.setListener(clearCacheListener);
    }

    private void showAgreement(int num) {
        if (NetworkUtils.isNetworkAvailable()) {
            FragmentNavigator.showAgreement(fragmentManager, num, "FRAG_AGREEMENT", hostCallback.getContainerId());
            unlockBookStoreMenu();
        }
        else {
            // Offline, nothing is opened and the activity shows its network error instead.
            activity.showNetworkError();
        }
    }

    private void showPurchase(boolean isSwitchToPurchase) {
        FragmentNavigator.showPurchaseFragment(fragmentManager, "FRAG_PURCHASE", isSwitchToPurchase, this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showActivate() {
        FragmentNavigator.showActivateFragment(fragmentManager, "FRAG_ACTIVATE", this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showFavorite() {
        FragmentNavigator.showFavoriteFragment(fragmentManager, "FRAG_FAVORITE", this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showPromo() {
        FragmentNavigator.showPromoFragment(fragmentManager, "FRAG_PROMO", this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showService() {
        FragmentNavigator.showServiceFragment(fragmentManager, "FRAG_SERVICE", this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showEditInfo() {
        FragmentNavigator.showEditInfoFragment(fragmentManager, "FRAG_EDIT_INFO", this, this, hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showTraining() {
        FragmentNavigator.showTrainingFragment(fragmentManager, "FRAG_TRAINING", hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    /**
     * Only a BookStoreActivity host is affected; moveCtlUp is used when returning to the personal
     * page itself, and moveCtlDown when a child page opens.
     */
    private void lockBookStoreMenu() {
        if (activity instanceof BookStoreActivity) {
            ((BookStoreActivity) activity).moveCtlUp();
        }
    }

    private void unlockBookStoreMenu() {
        if (activity instanceof BookStoreActivity) {
            ((BookStoreActivity) activity).moveCtlDown();
        }
    }

    /**
     * Unlike onPurchaseClick, it does not pop the open pages first, and it passes false to the
     * purchase page.
     */
    private void resetTab() {
        if (pageState == 0) return;
        showPurchase(false);
        pageState = 0;
    }

    /*--------------------------------------------------页面跳转结束-------------------------------------------------*/

    /*--------------------------------------------------Fragment回调接口开始-------------------------------------------------*/
    private EditInfoFragment getEditInfoFragment() {
        return (EditInfoFragment) fragmentManager.findFragmentByTag("FRAG_EDIT_INFO");
    }
    /*--------------------------------------------------Fragment回调接口结束-------------------------------------------------*/

    private void updateMessageBadge(int badge) {
        // Updates the message button when it exists and tells the host the count either way.
        PersonalButtonMessage messageButton = (PersonalButtonMessage) buttonMap.get(1);
        if (messageButton != null) {
            messageButton.showBadge();
            messageButton.setCount(String.valueOf(badge));
        }
        hostCallback.setMessageCount(badge);
    }

    private void clearMessageCount() {
        PersonalButtonMessage messageButton = (PersonalButtonMessage) buttonMap.get(1);
        if (messageButton != null) {
            messageButton.hideBadge();
            messageButton.setCount("0");
        }
        hostCallback.setMessageCount(0);
    }

    private void openPromo() {
        // Like the other open methods below, it ignores taps rejected by ClickGuard as too fast
        // and taps on the page that is already on top, then records the new state after showing
        // the page.
        if (ClickGuard.isFastClick() || pageState == 9) return;
        showPromo();
        pageState = 9;
    }

    private void openService() {
        if (ClickGuard.isFastClick() || pageState == 6) return;
        showService();
        pageState = 6;
    }

    private void openFavorite() {
        if (ClickGuard.isFastClick() || pageState == 8) return;
        showFavorite();
        pageState = 8;
    }

    private void openActivate() {
        if (ClickGuard.isFastClick() || pageState == 7) return;
        showActivate();
        pageState = 7;
    }

    private void openMessage() {
        if (ClickGuard.isFastClick() || pageState == 1) return;
        showMessage(false);
        pageState = 1;
    }

    private void openClassroom() {
        if (ClickGuard.isFastClick() || pageState == 11) return;
        showClassroom();
        pageState = 11;
    }

    private void openBabyInfo() {
        if (ClickGuard.isFastClick() || pageState == 10) return;
        showBabyInfo();
        pageState = 10;
    }

    private void openBookshelf() {
        // The baby-stage button (type -2) does not open a page here; it asks the activity to show
        // its baby init screen with these flags.
        activity.showBabyInitWithFlags(false, true);
    }

    private void openMobileUrl() {
        // Falls back to the account name when no mobile number is stored.
        String mobile = BaseApplication.instance.getCurrentUser().mobile;

        if (TextUtils.isEmpty(mobile)) {
            mobile = BaseApplication.instance.getCurrentUser().account;
        }

        // The mtime parameter is the current time in whole seconds.
        String url = "http://reader.example/read.php?mobile=" + mobile + "&mtime=" + System.currentTimeMillis() / 1000 + "&other=11223344";
        activity.openUrl(url);
    }

    /**
     * Routes by the same conditions as handleUserText: without isLoggedIn, or with a login status
     * other than 1 or 2, it falls back to the purchase tab.
     */
    private void handleProfileClick() {
        if (ClickGuard.isFastClick()) return;

        if (!isLoggedIn) {
            resetTab();
        }
        else {
            if (hostCallback.getLoginStatus() == 2) {
                hostCallback.openAccountPage();
            }
            else if (hostCallback.getLoginStatus() == 1) {
                hostCallback.openVipPage();
            }
            else {
                resetTab();
            }
        }
    }

    /**
     * Has no fast-click guard and does not change pageState, so the recharge page is not tracked
     * by the back-handling state.
     */
    private void openRecharge() {
        FragmentNavigator.showRechargeFragment(fragmentManager, "FRAG_RECHARGE", hostCallback.getContainerId());
        unlockBookStoreMenu();
    }

    private void showVipWarning() {
        // Only preview users are sent to the login screen; a tap from anyone else does nothing.
        if (isPreviewUser) {
            activity.showLoginFragmentAndForcePort();
        }
    }

    @OnClick(R.id.btn_vip)
    public void onVipCenterClick() {
        VIPFragment.showVipPage(activity.getSupportFragmentManager());
    }

    @OnClick(R.id.btn_setting)
    public void onSettingClick() {
        // Settings is state 2, the state that agreement and about-us return to when they close.
        if (ClickGuard.isFastClick() || pageState == 2) return;
        showSetting();
        pageState = 2;
    }

    @OnClick(R.id.btn_menu2)
    public void onMenuClick() {
        // The menu itself is handled by whoever subscribes to this event.
        EventBus.getDefault().post(new PersonalMenuEvent());
    }

    private void openStudyReport() {
        openStudyReportWeb();
    }

    private void openStudyReportWeb() {
        // Adds a fixed path segment and the user id as a query parameter to the configured base
        // URL, the same scheme as the study point and feedback pages.
        String url = BaseApplication.instance.appInfo.studyReportUrl + "/" + 1480924764 +
                "?user_id=" + BaseApplication.instance.getCurrentUser().id;
        PureWebActivity.open(activity, url, "FRAG_STUDY_REPORT");
    }

    private void openStudyPoint() {
        openStudyPointWeb();
    }

    private void openStudyPointWeb() {
        String url = BaseApplication.instance.appInfo.studyPointUrl + "/" + 1480924764 +
                "?user_id=" + BaseApplication.instance.getCurrentUser().id;
        PureWebActivity.open(activity, url, "FRAG_STUDY_POINT");
    }

    private void openFeedback() {
        // With no feedback URL configured, the tap does nothing.
        String feedbackUrl = BaseApplication.instance.appInfo.feedbackUrl;
        if (feedbackUrl != null) openFeedbackWeb(feedbackUrl);
    }

    private void openFeedbackWeb(String url) {
        String urlStudy = url + "/" + 1480924764 +
                "?user_id=" + BaseApplication.instance.getCurrentUser().id;
        PureWebActivity.open(activity, urlStudy, "FRAG_FEEDBACK");
    }

    private void openTraining() {
        if (ClickGuard.isFastClick() || pageState == 12) return;
        showTraining();
        pageState = 12;
    }

    @Override
    public void onKickOut() {
        handleKickOut();
    }

    /*--------------------------------------------------四 刷新广播-------------------------------------------------*/
    class ActionReceiver extends BroadcastReceiver {
        /**
         * Runs on the thread BroadcastHelper delivers on. A successful user fetch stops the
         * spinner, redraws and posts VipPaySuccessEvent; a failed one only stops the spinner;
         * login and logout reset the page; a kick resets at once and shows the alert 500 ms later.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                switch (action) {
                    case "personal_user_info_success":
                        finishRefresh();
                        refreshViews();
                        EventBus.getDefault().post(new VipPaySuccessEvent());
                        break;
                    case "personal_user_info_fail":
                        finishRefresh();
                        break;
                    case "global_login_notify":
                    case "logout_success":
                        resetOnLogin();
                        break;
                    case "personal_message_personal_fail":
                        break;
                    case "personal_message_personal_success":
                    case "get_msg_count":
                        refreshUserState();
                        break;
                    case "decrease_msg_count":
                        decrementMessageCount();
                        break;
                    case "been_kick":
                        handleKickOut();
                        handler.postDelayed(() -> {
                            activity.showBeenKickedAlert();
                            activity.refreshPayFragment();
                        }, 500);
                        break;
                    case "personal_switch_to_purchase":
                        handleSwitchToPurchase();
                        break;
                }
            }
        }
    }

    /**
     * 被踢掉或未登录
     * 需要重置 个人/登录 页 并刷新数据
     */
    private void handleKickOut() {
        resetPersonalPage();

        // The session is reset after the page, and the login prompt appears only if the session
        // still reports active or suspended after the reset.
        SessionManager.reset();

        if (SessionManager.isActive() || SessionManager.isSuspended()) {
            activity.showLoginFragmentWithPrompt();
        }
    }

    private void resetOnLogin() {
        resetPersonalPage();
    }

    private void handleSwitchToPurchase() {
        onPurchaseClick();
    }

    private void registerReceivers() {
        actionReceiver = new ActionReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("personal_user_info_success");
        intentFilter.addAction("personal_user_info_fail");
        intentFilter.addAction("personal_message_personal_fail");
        intentFilter.addAction("personal_message_personal_success");
        intentFilter.addAction("global_login_notify");
        // after logout the page shows the guest again, as after a login
        intentFilter.addAction("logout_success");
        intentFilter.addAction("decrease_msg_count");
        intentFilter.addAction("get_msg_count");
        intentFilter.addAction("been_kick");
        intentFilter.addAction("personal_switch_to_purchase");

        // The matching unregister is in onDestroy, so this receiver lives for the fragment's whole
        // lifetime, not just its view's.
        BroadcastHelper.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Parses the badge text, treating unparseable text as 0 and logging it. Example: "5" becomes a
     * badge of 4; "1" becomes 0 and hides the badge; "0", an empty string or unparseable text also
     * hide it. Without a message button, nothing is done.
     */
    private synchronized void decrementMessageCount() {
        PersonalButtonMessage badgeMessage = (PersonalButtonMessage) buttonMap.get(1);

        if (badgeMessage != null) {
            String countStr = badgeMessage.getCount();

            if (!TextUtils.isEmpty(countStr)) {
                int count;

                try {
                    count = Integer.parseInt(countStr);
                }
                catch (NumberFormatException e) {
                    count = 0;
                    ErrorLogger.log(e);
                }

                //原先为0的 更新为0
                if (count == 0) {
                    clearMessageCount();
                    return;
                }

                count--;

                //只把已经更新后为0的 更新为0
                if (count == 0) {
                    clearMessageCount();
                }
                else {
                    updateMessageBadge(count);
                }
            }
            else {
                clearMessageCount();
            }
        }
    }

    private void requestMessages() {
        if (BaseApplication.instance.getCurrentUser() != null) {
            int userId = BaseApplication.instance.getCurrentUser().id;
            int userType = BaseApplication.instance.getCurrentUser().userType;
            // The same type 83 is filtered for in onGetMessage, and the tag lets onDestroy cancel
            // this request.
            PayHelper.startPay(true, userId, requestTag, true, 83, false, userType);
        }
    }

    /*--------------------------------------------------生命周期方法开始-------------------------------------------------*/
    @Override
    public void onDestroy() {
        // Pending requests and handler callbacks are dropped before the receiver goes, which also
        // stops the refreshUserState retry loop and any delayed kick alert.
        BaseApplication.instance.cancelRequestByTag(requestTag);
        handler.removeCallbacksAndMessages(null);
        BroadcastHelper.unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // EventBus is unregistered before the views are unbound, so no handler runs against
        // unbound fields.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        this.activity = null;
        // Must run before hostCallback is nulled on the next line, since it goes through that
        // reference.
        hostCallback.setFragmentListener(null);
        this.hostCallback = null;
        super.onDetach();
    }

    private void notifyUserChanged() {
        BookViewHelper.reloadBooks(activity);
    }

    private void clearUserSession() {
        BookViewHelper.clearSession(activity);
    }

    /*--------------------------------------------------生命周期方法结束-------------------------------------------------*/

    /*--------------------------------------------------EventBus开始-------------------------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(AgreementEvents.CloseAgreementEvent event) {
        // Closing the agreement follows the normal back path, which returns to settings via
        // resetState.
        onReturn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildReturnClick(PersonalChildReturnEvent event) {
        handleBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openVipCenterEvent(OpenVipCenterEventAlt event) {
        // Only forces a user info reload; it does not open the VIP page.
        reloadUserInfo(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openVipCenterEvent(OpenVipCenterEvent event) {
        // Opens the VIP center, then forces a user info reload 300 ms later.
        showVipCenter(true);
        handler.postDelayed(() -> reloadUserInfo(true), 300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRechargeCoin(GetRechargeCoinEvent event) {
        updateBalanceText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(GetMessageEvent event) {
        // Only responses of type 83, the type requestMessages sends, are handled; failures show
        // the activity's network error.
        if (event.messageType == 83) {
            if (event.success) {
                PayHelper.onMessageResult(event.flag, event.messageType, event.token, event.forceRefresh, event.userType);
            }
            else {
                activity.showNetworkError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInfoChangeEvent(BabyInfoChangeEvent event) {
        // On success, the baby buttons are redrawn before the activity shows its baby init screen
        // and a success toast; a failure only shows a toast.
        if (event.success) {
            refreshViews();
            activity.showBabyInitFragment();
            activity.showToastRes(R.string.sts_15001);
        }
        else {
            activity.showToastRes(R.string.sts_15002);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBabyInfo(GetBabyInfoEvent event) {
        refreshViews();
    }

    @OnClick(R.id.btn_user)
    public void onUserHeadClick() {
        if (ClickGuard.isFastClick()) return;

        if (BaseApplication.instance.getCurrentUser() == null) return;

        // Preview users cannot edit their info; they are sent to login via showVipWarning. Others
        // open the edit page (state 3) unless it is already on top.
        if (BaseApplication.instance.getCurrentUser().userType == 2) {
            showVipWarning();
        }
        else {
            if (pageState == 3) return;
            showEditInfo();
            loadUserLogo();
            pageState = 3;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        try {
            // Only a numeric result code of 20 forces a user info reload; a non-numeric code is
            // logged and ignored.
            if (event.result != null && Integer.parseInt(event.result.code) == 20) {
                reloadUserInfo(true);
            }
        }
        catch (NumberFormatException e) {
            ErrorLogger.log(e);
        }
    }

    @OnClick(R.id.btn_return)
    public void onMicroLibReturnClick() {
        // A click can still arrive after onDetach has nulled the host, hence the check.
        if (hostCallback != null) {
            hostCallback.onBackClick();
        }
    }

    @OnClick(R.id.btn_scan)
    public void onMicroLibScanClick() {
        if (hostCallback != null) {
            hostCallback.onScanClick();
        }
    }

    class ClearCacheListener extends DialogClickListener {
        @Override
        public void onPositiveClick(String TAG, View v) {
            // The listener is shared by tag, so only the clear-cache dialog's positive button
            // acts. The shown size is reset to 0 before downloads are stopped, the host is told to
            // clear, and a DestroySessionEvent is posted.
            if (TAG.equals("FRAG_CLEAR_CACHE")) {
                updateCacheSize(0);
                DownloadDispatcher.stopAll();
                hostCallback.onCacheCleared();
                EventBus.getDefault().post(new DestroySessionEvent());
            }
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The tag holds the type set by addButton. Types without a case are ignored, and
                // any exception from the opened page is logged instead of propagated.
                int buttonType = (Integer) v.getTag();

                switch (buttonType) {
                    case 1:
                        openMessage();
                        break;
                    case 2:
                        handleProfileClick();
                        break;
                    case 3:
                        openRecharge();
                        break;
                    case 4:
                        openActivate();
                        break;
                    case -2:
                        openBookshelf();
                        break;
                    case -1:
                        openBabyInfo();
                        break;
                    case -3:
                        openMobileUrl();
                        break;
                    case 11:
                        openClassroom();
                        break;
                    case 9:
                        openFavorite();
                        break;
                    case 14:
                        openFeedback();
                        break;
                    case 5:
                        openPromo();
                        break;
                    case 6:
                        openService();
                        break;
                    case 12:
                        openStudyReport();
                        break;
                    case 13:
                        openStudyPoint();
                        break;
                    case 16:
                        openTraining();
                        break;
                }
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Implemented by the host activity. getContainerId is the container every child page is added
     * to, and getLoginStatus drives the personal button's text and action.
     */
    public interface HostCallback {

        void onBackClick();

        void onUserRefresh();

        int getLoginStatus();

        void setFragmentListener(PlayerController playerController);

        void setMessageCount(int count);

        void onScanClick();

        int getContainerId();

        void onCacheCleared();

        void onLogoutDone();

        void reloadSession();

        void openVipPage();

        void openAccountPage();
    }
}
