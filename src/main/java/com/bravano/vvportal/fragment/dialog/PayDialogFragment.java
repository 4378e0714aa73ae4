/*
 * Shows a payment dialog for one item. It loads the item's price, either from the period goods
 * passed in or from a server request whose result comes back as a broadcast, and reveals the view
 * only after that. The user picks a method on alipayButton (index 0) or wxButton (index 1). An
 * order request leads to a direct payment or to the WeChat SDK. A pay-success broadcast starts a
 * PayTask, and its finish callback closes the dialog. The task is also kept in the host's
 * PayHostFragment, and the static pendingPayEntity carries a WeChat order across to the success
 * broadcast, so both survive the dialog being recreated.
 */
package com.bravano.vvportal.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.activity.ViewerActivity;
import com.bravano.vvportal.customview.PayMethodButton;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.entity.PayWorkerData;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.fragment.host.PayHostFragment;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.login.event.LoginCancelEvent;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.pay.PayDialogUtils;
import com.bravano.vvportal.ui.helper.MenuActionHandler;
import com.bravano.vvportal.social.helper.PushSwitch;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.task.PayTask;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;
import com.bravano.vvportal.util.ViewUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gets its inputs only from the arguments built by newInstance. It gets server results through
 * PayResultReceiver broadcasts rather than direct callbacks, and it acts as the PayTask listener
 * so that the task's result closes it.
 */
public class PayDialogFragment extends BaseDialogFragment implements View.OnClickListener, PayTask.PayTaskListener {
    // ui
    private TextView priceView;
    private TextView tipsView;
    private TextView loginMemberBuyButton;
    private TextView guestBuyButton;
    private PayMethodButton alipayButton;
    private PayMethodButton wxButton;
    private TextView lessonNameView;
    private TextView itemNameView;
    private NetworkImageView coverImage;
    private View rootView;
    private View dismissButton;

    /**
     * Receives the outcome callbacks. initWithContext fills it with the host activity unless
     * setListener has already set it.
     */
    private PayDialogListener listener;
    private BaseActivity hostActivity;
    /**
     * The running task. It is also stored in PayHostFragment so a recreated dialog can reattach
     * through bindPayTask. onSaveInstanceState detaches it and clearPayTask drops it.
     */
    private PayTask payTask;

    /**
     * Set by calculateOrderPrice, loadPriceFromPeriod or loadPriceForVipGoods, or restored from
     * saved state. updatePriceText formats it.
     */
    private double price;
    /**
     * Makes the receiver call listener.onPaySuccess at most once, even when more than one of the
     * three item-success actions arrives.
     */
    private boolean alreadyNotified;
    /**
     * Tag for the order request sent from startPurchase; onDestroy cancels every request carrying
     * it. It is kept in saved state so the cancel still matches requests made before recreation.
     */
    private String volleyTag;
    /**
     * 0 selects alipayButton and 1 selects wxButton. refreshPayMethods turns any other value into
     * 0. Every change is saved through PayPreference by setPayMethod.
     */
    private int payMethodIndex;
    /**
     * Set by refreshPayViews. With 0 the main button starts the purchase; with 1 it closes the
     * dialog and asks the listener for a login.
     */
    private int payLoginMode;
    /**
     * True only when both bookType and bookKind pass BookTypeUtils.isVip. The price then comes
     * from periodGoods with no server request, and the VIP cover and tips are shown.
     */
    private boolean isVipGoods;

    /**
     * Read from PushSwitch in onCreate. When false, wxApi stays null and wxButton is hidden.
     */
    private boolean isWxEnabled;
    private IWXAPI wxApi;
    /**
     * Static, so it is shared by every instance. startWxPay sets it only after it has checked the
     * WeChat app is installed. onPaySuccess falls back on it when the broadcast carries no entity,
     * and most other paths clear it.
     */
    public static PayEntity pendingPayEntity;

    /**
     * Registered in onCreate only when the arguments are valid; unregistered in onDestroy.
     */
    private PayResultReceiver payResultReceiver;

    private int bookId;
    private int bookType;
    private int bookKind;
    /**
     * When it is 2, the price is the single-lesson price times the lesson count, and startPurchase
     * sends the chosen chapter ids. With any other value, a finished payment marks periodGoods as
     * bought.
     */
    private int wholeStatus;
    private int companyId;
    private String companyIdentifier;
    private String identifier;

    /**
     * Picks pg.teamPrice in calculateOrderPrice, but only when the per-lesson case for wholeStatus
     * 2 does not apply.
     */
    private boolean isTeamBuy;

    /**
     * Required: restoreArguments fails without it, and startPurchase refuses to order without it.
     * applyPayItem may replace it with the matching goods, found by id, from the server snapshot.
     */
    private PeriodGoods periodGoods;
    /**
     * May be null or empty. refreshPayViews then leaves the lesson line untouched and
     * startPurchase sends no chapter ids.
     */
    private ArrayList<Chapter> lessonList;
    /**
     * Taken from AppConfigUtils.isDictApp. It makes the title show the app name and takes the
     * price from periodGoods instead of the server.
     */
    private boolean useAppTitle;

    /**
     * Everything goes into the argument bundle so it survives recreation. itemType is stored under
     * KEY_TYPE and read back into bookType, bookType is stored under KEY_BOOK_TYPE and read into
     * bookKind, and mediaStatus becomes wholeStatus.
     */
    public static PayDialogFragment newInstance(int itemId, int itemType, int bookType, int companyId, String companyIdentifier
            , String identifier, String name, String cover, PeriodGoods periodGoods, String author
            , String category, ArrayList<Chapter> lessonList, int mediaStatus, boolean isTeamBuy) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ID", itemId);
        bundle.putInt("KEY_TYPE", itemType);
        bundle.putInt("KEY_BOOK_TYPE", bookType);
        bundle.putInt("KEY_COMPANY_ID", companyId);
        bundle.putString("KEY_COMPANY_IDENTIFIER", companyIdentifier);
        bundle.putString("KEY_IDENTIFIER", identifier);
        bundle.putString("KEY_NAME", name);
        bundle.putString("KEY_COVER", cover);
        bundle.putSerializable("KEY_PERIOD_GOODS", periodGoods);
        bundle.putString("KEY_AUTHOR", author);
        bundle.putString("KEY_CATEGORY", category);
        bundle.putSerializable("KEY_LESSON_LIST", lessonList);
        bundle.putInt("KEY_PART_WHOLE_STATUS", mediaStatus);
        bundle.putBoolean("KEY_TEAM_BUY", isTeamBuy);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the snapshot's own periodGoods, not the field. Books and micro libraries are cast to
     * CourseInfo and series to Book, so the snapshot must be of that class. Example: wholeStatus 2
     * with three lessons at a single-lesson price of 1.5 gives 4.5. Any other type gives 0.
     */
    private void calculateOrderPrice(BookSnapshot bs) {
        double p;
        if(BookTypeUtils.isBook(bs.type) || BookTypeUtils.isMicroLib(bs.type)) {
            PeriodGoods pg = bs.periodGoods;
            if(pg != null && wholeStatus == 2) {
                // single lesson price times the number of chosen lessons
                double[] values = ViewUtils.getPeriodPrices(pg);
                // Relies on lessonList being set whenever wholeStatus is 2; the first entry of
                // getPeriodPrices is the per-lesson value.
                p = values[0] * lessonList.size();
            } else if (isTeamBuy && pg != null) {
                p = pg.teamPrice;
            } else {
                p = ViewUtils.getPrice((CourseInfo) bs);
            }
        } else if(BookTypeUtils.isSeries(bs.type)) {
            p = ((Book)bs).price;
        } else {
            p = 0;
        }
        price = p;
    }

    private void initVolleyTag(Bundle savedInstanceState) {
        // A fresh tag from the current time on first creation; the saved one on recreation.
        volleyTag = savedInstanceState != null ? savedInstanceState.getString("KEY_VOLLEY_TAG") : String.valueOf(System.currentTimeMillis());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first and saved state restored next, and only then is loading started.
        // renderPayItem makes the root visible.
        FragmentHelper.onCreateDialogView(this, false);
        rootView = inflater.inflate(R.layout.dialog_pay, container, false);
        bindViews(rootView);
        restoreState(savedInstanceState);
        if (NetworkUtils.isNetworkAvailable())
            initShow();
        else
            showPayError();
        // Consumes every touch on the root so that touches inside the dialog never reach what lies
        // behind it.
        rootView.setOnTouchListener((v, event) -> true);
        return rootView;
    }

    /**
     * The VIP and dict-app routes price the item locally and render at once. The other route
     * starts a request, and rendering waits for its broadcast.
     */
    private void initShow() {
        if (!isVipGoods) {
            if (useAppTitle) {
                loadPriceFromPeriod();
            } else {
                requestPayInfoByType();
            }
        } else {
            loadPriceForVipGoods();
        }
    }

    /**
     * Click listeners are not attached here. setClickListeners runs only after rendering, so the
     * buttons do nothing while the hidden view waits for a price.
     */
    private void bindViews(View root) {
        dismissButton = root.findViewById(R.id.btn_pay_dismiss_dialog);

        coverImage = root.findViewById(R.id.iv_pay_cover);
        itemNameView = root.findViewById(R.id.tv_pay_item_name);
        lessonNameView = root.findViewById(R.id.tv_pay_item_lesson_name);
        priceView = root.findViewById(R.id.tv_pay_item_price);
        tipsView = root.findViewById(R.id.tv_pay_tips);
        loginMemberBuyButton = root.findViewById(R.id.tv_pay_login_member_buy);
        guestBuyButton = root.findViewById(R.id.tv_pay_guest_buy);
        alipayButton = root.findViewById(R.id.btn_alipay);
        wxButton = root.findViewById(R.id.btn_wx);

        root.setVisibility(View.INVISIBLE);
    }

    /**
     * A fresh start takes the last method saved in PayPreference. On recreation the saved method,
     * texts, price and goods override the argument values read in onCreate.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            int methodId = PayPreference.getPayMethod();
            setPayMethod(methodId);
        } else {
            int methodId = savedInstanceState.getInt("KEY_PAY_METHOD_INDEX");
            setPayMethod(methodId);
            bookName = savedInstanceState.getString("KEY_RESTORE_NAME");
            cover = savedInstanceState.getString("KEY_RESTORE_COVER");
            author = savedInstanceState.getString("KEY_RESTORE_AUTHOR");
            category = savedInstanceState.getString("KEY_RESTORE_CATEGORY");
            price = savedInstanceState.getDouble("KEY_RESTORE_PRICE");

            periodGoods = (PeriodGoods) savedInstanceState.getSerializable("KEY_PERIOD_GOODS");
        }
    }

    /**
     * Uses the second entry of getPeriodPrices, where the per-lesson case in calculateOrderPrice
     * uses the first.
     */
    private void loadPriceFromPeriod() {
        double[] values = ViewUtils.getPeriodPrices(periodGoods);
        price = values[1];
        renderPayItem((BookSnapshot) null);
    }

    private void loadPriceForVipGoods() {
        double[] values = ViewUtils.getPeriodPrices(periodGoods);
        price = values[1];
        renderPayItem(null);
    }

    /**
     * Closes the dialog and clears the task, posts the closed event, shows the toast and then
     * tells the listener. Like the other toasts, it needs hostActivity to be attached.
     */
    final void showPayError() {
        resetPayState();
        postPayClosedEvent();
        hostActivity.showToastRes(R.string.sts_13030);
        listener.onPayError();
    }

    private void showPaySuccessToast() {
        hostActivity.showPayToastRes(R.string.sts_13027, true);
    }

    private void showPayErrorToast() {
        hostActivity.showPayToastRes(R.string.sts_13033, true);
    }

    /**
     * Same sequence as showPayError with a different message; onCreate uses it when the arguments
     * are invalid.
     */
    private void failWithToast() {
        resetPayState();
        postPayClosedEvent();
        hostActivity.showToastRes(R.string.sts_14018);
        listener.onPayError();
    }

    /**
     * Clearing the task before dismiss also clears the holder's copy, so a recreated dialog will
     * not reattach to it.
     */
    private void resetPayState() {
        clearPayTask();
        dismiss();
    }

    /**
     * Posted by clickDismiss, showPayError and failWithToast. It is not posted on success or on a
     * login request.
     */
    private void postPayClosedEvent() {
        LoginCancelEvent event = new LoginCancelEvent();
        EventBus.getDefault().post(event);
    }

    private void showPayFailToast() {
        hostActivity.showPayToastRes(R.string.sts_13035, false);
    }

    /**
     * -1 means no specific message and shows the generic failure toast. The dialog stays open: the
     * loading indicator is removed and the buy buttons are enabled again so the user can retry.
     */
    private void showPayResultToast(int msgRes) {
        pendingPayEntity = null;
        if (msgRes != -1) {
            hostActivity.showPayToastRes(msgRes, false);
        } else {
            showPayFailToast();
        }
        PayDialogUtils.dismissLoading(obtainFragmentManager());
        enableClickButtons();
    }

    @Override
    protected void initWithContext(Context context) {
        // The host must be a BaseActivity; it also serves as the default listener.
        hostActivity = ((BaseActivity) getActivity());
        if (listener == null) listener = hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        // Keeps this instance and its fields across activity recreation.
        setRetainInstance(true);

        // The tag is set before the arguments are read, so even a failed start has a tag for
        // onDestroy to cancel.
        initVolleyTag(savedInstanceState);

        // On failure no receiver is registered and failWithToast closes the dialog.
        boolean initializationSucc = restoreArguments();

        isVipGoods = BookTypeUtils.isVip(bookType) && BookTypeUtils.isVip(bookKind);
        useAppTitle = AppConfigUtils.isDictApp();
        if (initializationSucc) {
            notInViewer = !(hostActivity instanceof ViewerActivity);
            isWxEnabled = PushSwitch.isWeixinEnabled();
            if (isWxEnabled) {
                wxApi = WXAPIFactory.createWXAPI(BaseApplication.instance, null);
                // Registers with the social key from BaseApplication before any WeChat payment can
                // start.
                wxApi.registerApp(BaseApplication.instance.getSocialKey());
            }
            registerPayReceiver();
        } else
            failWithToast();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_VOLLEY_TAG", volleyTag);
        outState.putInt("KEY_PAY_METHOD_INDEX", payMethodIndex);
        // Detaches the task so it does not call back into a dialog that is being saved. The task
        // stays in PayHostFragment, and bindPayTask reattaches it later.
        if(payTask != null) {
            payTask.setListener(null);
            payTask = null;
        }
        outState.putString("KEY_RESTORE_NAME", bookName);
        outState.putString("KEY_RESTORE_COVER", cover);
        outState.putString("KEY_RESTORE_AUTHOR", author);
        outState.putString("KEY_RESTORE_CATEGORY", category);
        outState.putDouble("KEY_RESTORE_PRICE", price);

        outState.putSerializable("KEY_PERIOD_GOODS", periodGoods);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeated taps.
        if (ClickGuard.isFastClick()) return;

        switch (v.getId()) {
            case R.id.btn_pay_dismiss_dialog:
                clickDismiss();
                return;
            case R.id.tv_pay_login_member_buy:
                clickLoginMemberBuy();
                return;

            case R.id.tv_pay_guest_buy:
                clickGuestBuy();
                return;

            case R.id.btn_alipay:
                // Tapping the method that is already chosen does nothing. A change falls through
                // to refreshPayMethods, which updates the checked states.
                if (payMethodIndex == 0)
                    return;
                clickAliPay();
                break;

            case R.id.btn_wx:
                if (payMethodIndex == 1)
                    return;
                clickWXPay();
                break;

            default:
                return;
        }
        refreshPayMethods();
    }

    private void clickWXPay() {
        setPayMethod(1);
    }

    private void clickAliPay() {
        setPayMethod(0);
    }

    private void clickDismiss() {
        resetPayState();
        postPayClosedEvent();
        // The listener hears of the dismissal only after the dialog has closed and the event has
        // been posted.
        listener.onPayDialogDismiss();
    }

    private void clickLoginMemberBuy() {
        // payLoginMode is set by refreshPayViews, so this depends on the view having been
        // rendered.
        if (payLoginMode == 0) {
            startPurchase();
        } else {
            resetPayState();
            listener.onLoginRequest();
        }
    }

    private void clickGuestBuy() {
        startPurchase();
    }

    private void refreshPayViews() {
        tipsView.setVisibility(View.VISIBLE);

        // A current user whose userType is 2 gets a login button (payLoginMode 1) plus a visible
        // guest button. Anyone else gets a single buy button, and the guest button is gone.
        if (BaseApplication.instance.getCurrentUser() != null && BaseApplication.instance.getCurrentUser().userType == 2) {
            updateTips(true);

            payLoginMode = 1;
            loginMemberBuyButton.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.bg_corner_pay_login));
            loginMemberBuyButton.setText(hostActivity.getString(R.string.sts_12006));

            guestBuyButton.setVisibility(View.VISIBLE);
        } else {
            updateTips(false);
            payLoginMode = 0;
            loginMemberBuyButton.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.bg_corner_pay_member_buy));
            loginMemberBuyButton.setText(hostActivity.getString(R.string.sts_13038));

            guestBuyButton.setVisibility(View.GONE);
        }

        refreshPayMethods();

        loadCover();

        if(useAppTitle) {
            ViewUtils.setTextRes(itemNameView, com.bravano.adGD2A2.R.string.app_name);
        } else {
            ViewUtils.setText(itemNameView, bookName);
        }

        // Example: one lesson shows its lessonNo and title; three lessons show the count 3.
        if (lessonList != null && !lessonList.isEmpty()) {
            int size = lessonList.size();

            if (size == 1) {
                Chapter l = lessonList.get(0);
                String name = getString(R.string.pay_fragment_lesson, l.lessonNo, l.title);
                lessonNameView.setText(name);
            } else {
                lessonNameView.setText(getString(R.string.select_filter_count, size));
            }
        }
    }

    private void setGuestBuyText(boolean isGuestBuy) {
        if (isGuestBuy) {
            guestBuyButton.setText(R.string.sts_13049);
        } else {
            guestBuyButton.setText(R.string.sts_13039);
        }
    }

    /**
     * Only the last branch loads a URL and resizes the view. Types that are neither book nor
     * series load an empty path. Media kinds get a square size from the media width.
     */
    private void loadCover() {
        if(AppConfigUtils.isDictApp()) {
            coverImage.setDefaultImageResId(R.mipmap.dict_icon);
            coverImage.setErrorImageResId(R.mipmap.dict_icon);
        } else if (isVipGoods) {
            coverImage.setErrorImageResId(R.mipmap.ic_vip_goods);
            coverImage.setDefaultImageResId(R.mipmap.ic_vip_goods);
        } else {
            String imgPath;
            if (BookTypeUtils.isBook(bookType)) {
                imgPath = ServerImageLoader.buildCoverUrl(bookKind, companyIdentifier, identifier, cover);
            } else if(BookTypeUtils.isSeries(bookType)) {
                imgPath = ServerImageLoader.getSeriesCoverUrl(companyIdentifier, identifier, cover);
            } else {
                imgPath = "";
            }
            ServerImageLoader.loadImage(coverImage, imgPath, bookKind);

            Resources r = getResources();
            int imgWidth, imgHeight;
            if(BookTypeUtils.isMedia(bookKind)) {
                imgWidth = imgHeight = r.getDimensionPixelSize(R.dimen.iv_pay_item_cover_width_media);
            } else {
                imgWidth = r.getDimensionPixelSize(R.dimen.iv_pay_item_cover_width);
                imgHeight = r.getDimensionPixelSize(R.dimen.iv_pay_item_cover_height);
            }
            // Changes the existing layout params in place instead of setting new ones.
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            params.width = imgWidth;
            params.height = imgHeight;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the host activity exists, so a task started before recreation reports to this
        // new instance.
        bindPayTask();
    }

    private void bindPayTask() {
        PayHostFragment fragment = hostActivity.getPayDataHolder();
        if(fragment != null) {
            PayTask task = fragment.getPayTask();
            if(task != null) {
                task.setListener(this);
            }
        }
    }

    @Override
    public void onPayTaskFinished(boolean isSuccess, PayEntity payEntity) {
        // The dialog closes first; the toasts and the loading removal use hostActivity and the
        // fragment manager, not this view.
        resetPayState();

        if (isSuccess) {
            showPaySuccessToast();
        } else {
            showPayErrorToast();
        }

        PayDialogUtils.dismissLoading(obtainFragmentManager());
        enableClickButtons();

        if (payEntity != null) {
            // Status 3 starts a user-info refresh on the single-thread executor; any exception
            // from it is caught and dropped.
            if(payEntity.status == 3) {
                BaseApplication.instance.singleThreadExecutor.execute(() -> {
                    try {
                        NetworkUtils.fetchUserInfo(null, new PayDialogCallback(this));
                    } catch (Exception e) {
                    }
                });
            }
            // the whole item is bought now (lessons bought one by one leave its goods as they were)
            if (wholeStatus != 2) periodGoods.purchaseStatus = 1;
            // Broadcasts with the possibly updated goods so that other screens can show the
            // purchase.
            BroadcastHelper.notifyPaySuccess(payEntity.itemId, payEntity.itemType, payEntity.orderNo, periodGoods);
        }
    }

    private FragmentManager obtainFragmentManager() {
        return hostActivity.getSupportFragmentManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is done in onResume, when the dialog window exists.
        FragmentHelper.setDialogSize(getDialog(), getResources());
    }

    @Override
    public void onDestroy() {
        // Stops broadcasts and cancels this dialog's order request.
        BroadcastHelper.unregisterReceiver(payResultReceiver);
        BaseApplication.instance.cancelRequestByTag(volleyTag);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    public void setListener(PayDialogListener listener) {
        this.listener = listener;
    }

    public void dispatchPayEntity(PayEntity entity) {
        // payType 0 is handed to direct payment and 1 to the WeChat SDK; any other value closes
        // the dialog with an error.
        if(entity.payType == 0) {
            handleDirectPay(entity);
        } else if (entity.payType == 1) {
            startWxPay(entity);
        } else {
            showPayError();
        }
    }

    private void handleDirectPay(PayEntity entity) {
        // Clears any leftover WeChat entity so a later success broadcast cannot fall back on a
        // stale order.
        pendingPayEntity = null;
        PayDialogUtils.startDirectPay(hostActivity, entity);
    }

    private void startWxPay(PayEntity entity) {
        pendingPayEntity = null;
        // wxApi is null when WeChat is disabled. That closes the dialog, while a missing app only
        // shows a toast and keeps it open.
        if(wxApi != null) {
            if(wxApi.isWXAppInstalled()) {
                pendingPayEntity = entity;
                PayDialogUtils.startWxPay(entity, wxApi);
            } else {
                showPayResultToast(R.string.sts_13053);
            }
        } else {
            showPayError();
        }
    }

    /**
     * Used when the pay result has to be confirmed. The same string is the alert's id and its
     * fragment tag. The pay dialog stays open with its buttons enabled again.
     */
    private void showPayConfirmDialog() {
        pendingPayEntity = null;
        Resources r = BaseApplication.instance.getResources();
        String title = r.getString(R.string.sts_13043);
        String msg = r.getString(R.string.sts_14028);
        DialogFragment fragment = AlertDialogFragment.newInstance("ALERT_PAY_CONFIRM", null
                , title, msg
                , null, true, true);
        FragmentManager fm = obtainFragmentManager();
        fragment.show(fm, "ALERT_PAY_CONFIRM");
        PayDialogUtils.dismissLoading(fm);
        enableClickButtons();
    }

    /**
     * Maps each registered action to a handler. The info actions price and render the dialog, the
     * order and pay actions drive the purchase, and the three item-success actions close it.
     */
    class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                if (action.equals("pay_frag_get_series_success")) {
                    onSeriesWorkerData(intent);
                } else if (action.equals("pay_frag_get_book_success")) {
                    onBookWorkerData(intent);
                } else if (action.equals("pay_frag_get_info_fail")) {
                    onPayInfoFail(intent);
                } else if (action.equals("PAY_BC_GET_ORDER_INFO_SUCCESS")) {
                    onOrderInfoSuccess(intent);
                } else if (action.equals("PAY_BC_GET_ORDER_INFO_FAIL")) {
                    int errorMsgRes = -1;
                    int errorCode = intent.getIntExtra("KEY_WORKER_ERROR_CODE", -1);
                    // Error code 4013 gets its own message; every other code, and a missing one,
                    // gets the generic failure toast.
                    if(errorCode == 4013) {
                        errorMsgRes = R.string.s0079;
                    }
                    showPayResultToast(errorMsgRes);
                } else if (action.equals("PAY_BC_PAY_SUCCESS")) {
                    onPaySuccess(intent);
                } else if (action.equals("PAY_BC_PAY_CONFIRM")) {
                    showPayConfirmDialog();
                } else if (action.equals("PAY_BC_PAY_FAIL")) {
                    showPayCancelled();
                } else if (
                        (
                                action.equals("book_pay_success")
                                        || action.equals("series_pay_success")
                                        || action.equals("viewer_book_pay_success")
                        )
                                && !alreadyNotified) {

                    // Closes the dialog before telling the listener, then sets the flag so a
                    // second success action is ignored.
                    resetPayState();
                    listener.onPaySuccess();
                    alreadyNotified = true;
                }
            }
        }
    }

    private void showPayCancelled() {
        showPayResultToast(-1);
    }

    private void onPaySuccess(Intent intent) {
        // The duplicate flag is passed through to PayTask as it stands.
        boolean isTagExist = intent.getBooleanExtra("KEY_IS_DUPLICATE", false);
        PayEntity payEntity = (PayEntity) intent.getSerializableExtra("KEY_PAY_ENTITY");
        // With no entity in the intent, it falls back on the one saved by startWxPay and consumes
        // it.
        if(payEntity == null) {
            payEntity = pendingPayEntity;
            pendingPayEntity = null;
        }
        payTask = new PayTask(isTagExist, payEntity);
        payTask.setListener(this);
        payTask.executeOnExecutor(BaseApplication.instance.executor);
        // Stores the task in the holder so that bindPayTask can reattach it after recreation.
        PayHostFragment fragment = hostActivity.getPayDataHolder();
        if(fragment != null) {
            fragment.setPayTask(payTask);
        }
    }

    private void onOrderInfoSuccess(Intent intent) {
        PayEntity entity = (PayEntity) intent.getSerializableExtra("KEY_PAY_ENTITY");
        if(entity != null) {
            // Removes the loading indicator before the payment starts. A missing entity is handled
            // like a cancellation, and the dialog stays open.
            PayDialogUtils.dismissLoading(obtainFragmentManager());
            dispatchPayEntity(entity);
        } else {
            showPayCancelled();
        }
    }

    private void onPayInfoFail(Intent intent) {
        // 1215 leaves the dialog as it is. Any other code, including a missing extra read as 0,
        // closes it with an error.
        int resCode = intent.getIntExtra("API_RESULT", 0);
        switch (resCode) {
            default:
                showPayError();
                break;
            case 1215:
                break;
        }
    }

    private void onBookWorkerData(Intent intent) {
        BookDetail bd = (BookDetail) intent.getSerializableExtra("KEY_WORKER_DATA");
        if (bd != null) {
            // Accepts payStatus 3, or payStatus 2 when a user is logged in whose userType is not
            // 2. Anything else, or no data, closes the dialog with an error.
            if (bd.book.payStatus == 3 || (bd.book.payStatus == 2 && BaseApplication.instance.getCurrentUser() != null && BaseApplication.instance.getCurrentUser().userType != 2)) {
                applyPayItem(bd.book.name, bd.book.cover, bd.book.author, bd.categoryName, bd.book);
                return;
            }
        }
        showPayError();
    }

    private void onSeriesWorkerData(Intent intent) {
        PayWorkerData data = (PayWorkerData) intent.getSerializableExtra("KEY_WORKER_DATA");
        // The series must be on sale and charged. Series have no author or category, so empty
        // strings are passed.
        if (data != null && BookTypeUtils.isOnSale(data.item.status) && BookTypeUtils.isCharge(data.item.chargeType)) {
            applyPayItem(data.item.name, data.item.cover, "", "", data.item);
        } else {
            showPayError();
        }
    }

    private void applyPayItem(String name, String cover, String author, String category, BookSnapshot snapshot) {
        // The price comes from the snapshot before the goods are refreshed, because
        // calculateOrderPrice reads the snapshot's own goods.
        calculateOrderPrice(snapshot);
        bookName = name;
        this.cover = cover;
        this.author = author;
        this.category = category;
        // Swaps in the server's goods with the same id so that tips and the order use current
        // data. If none matches, the old goods are kept.
        if (periodGoods != null) {
            PeriodGoods pg = PayDialogUtils.findPeriodGoods(snapshot, periodGoods.id);
            if (pg != null)
                periodGoods = pg;
        }
        renderPayItem(snapshot);
    }

    /**
     * refreshPayViews runs first because it sets payLoginMode and the texts that the click
     * handlers rely on. The root is shown last.
     */
    private void renderPayItem(BookSnapshot snapshot) {
        refreshPayViews();
        setClickListeners();
        updatePriceText();

        // Only a series Book whose chargeType passes isMemberCharge gets the other guest-button
        // text.
        if (snapshot instanceof Book && BookTypeUtils.isSeries(snapshot.type)) {
            int type = ((Book) snapshot).chargeType;
            boolean isExpire = BookTypeUtils.isMemberCharge(type);
            if (isExpire) {
                setGuestBuyText(true);
            } else {
                setGuestBuyText(false);
            }
        } else {
            setGuestBuyText(false);
        }

        rootView.setVisibility(View.VISIBLE);
    }

    private void setClickListeners() {
        dismissButton.setOnClickListener(this);
        loginMemberBuyButton.setOnClickListener(this);
        guestBuyButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
    }

    private void updatePriceText() {
        String priceStr = BaseApplication.instance.getResources().getString(R.string.sts_13006, price);
        // Example: price 10 with deductAmount 3 shows s0077 with 3 and 7; price 2 with
        // deductAmount 3 shows s0078 with 3. The extra text follows two spaces and is shrunk to
        // 0.7 and coloured.
        if (BaseApplication.instance.appInfo.deductSwitch == 1 && BaseApplication.instance.getCurrentUser().deductAmount != 0) {
            String stringPriceName;
            if (price > BaseApplication.instance.getCurrentUser().deductAmount) {
                double reducePrice = price - BaseApplication.instance.getCurrentUser().deductAmount;
                stringPriceName = getString(R.string.s0077, BaseApplication.instance.getCurrentUser().deductAmount, reducePrice);
            } else {
                stringPriceName = getString(R.string.s0078, BaseApplication.instance.getCurrentUser().deductAmount);
            }

            String textMedia = priceStr + "  ";
            String text = textMedia + stringPriceName;
            SpannableString spannableText = new SpannableString(text);
            ForegroundColorSpan redColor = new ForegroundColorSpan(getResources().getColor(R.color.text_pay_name));

            // Both spans start right after the two spaces, so only the deduction text is styled.
            spannableText.setSpan(new RelativeSizeSpan(0.7f), textMedia.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(redColor, textMedia.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceView.setText(spannableText);
        } else {
            priceView.setText(priceStr);
        }
    }

    private void updateTips(boolean isLoginBuy) {
        // Per-goods tips are used only for goods that are not VIP; VIP goods and missing goods get
        // the default tips.
        PeriodGoods periodGoods = this.periodGoods;
        if(periodGoods != null) {
            if(!isVipGoods) {
                BookViewHelper.setPayTips(isLoginBuy, tipsView, periodGoods, getResources(), 1, wholeStatus);
            } else {
                BookViewHelper.setDefaultPayTips(isLoginBuy, tipsView, true);
            }
        } else {
            BookViewHelper.setDefaultPayTips(isLoginBuy, tipsView, isVipGoods);
        }
    }

    private void refreshPayMethods() {
        // With WeChat disabled, index 0 is forced and also saved to the preference.
        if(!isWxEnabled) {
            wxButton.setVisibility(View.GONE);
            setPayMethod(0);
            alipayButton.setChecked(true);
            wxButton.setChecked(false);
        } else {
            wxButton.setVisibility(View.VISIBLE);
            switch (payMethodIndex) {
                case 0:
                    alipayButton.setChecked(true);
                    wxButton.setChecked(false);
                    break;
                case 1:
                    alipayButton.setChecked(false);
                    wxButton.setChecked(true);
                    break;
                default:
                    setPayMethod(0);
                    alipayButton.setChecked(true);
                    wxButton.setChecked(false);
                    break;
            }
        }
    }

    private void setPayMethod(int index) {
        // Saved on every change, so the next fresh dialog starts with the last method chosen.
        payMethodIndex = index;
        PayPreference.savePayMethod(index);
    }

    /**
     * Filled from the arguments, replaced by the server item in applyPayItem, and carried through
     * saved state.
     */
    private String bookName;
    private String cover;
    private String author;
    private String category;

    private void startPurchase() {
        // Buttons stay disabled until showPayResultToast, showPayConfirmDialog or
        // onPayTaskFinished enables them again.
        if (NetworkUtils.isNetworkAvailable() && periodGoods != null) {
            disableClickButtons();
            // Any index other than 1 orders with payType 0.
            int payType = payMethodIndex == 1 ? 1 : 0;
            String chapterId = "";
            if(!isVipGoods) {
                // VIP goods never send chapter ids. Example: lessons with ids 5 and 8 give "5,8".
                if(wholeStatus == 2 && lessonList != null) {
                    // chosen lessons are sent as a comma separated id list
                    StringBuilder stringBuilder = new StringBuilder();
                    for(Chapter c : lessonList) {
                        stringBuilder.append(c.id).append(",");
                    }
                    int len = stringBuilder.length();
                    // Drops the trailing comma; an empty list leaves an empty string.
                    if(len > 0) stringBuilder.deleteCharAt(len - 1);
                    chapterId = stringBuilder.toString();
                }
            }
            PayDialogUtils.requestOrder(obtainFragmentManager(), volleyTag, payType, bookId, identifier, bookType, companyId, companyIdentifier, BaseApplication.instance.getCurrentUser().id, periodGoods, bookName, author, category, cover, bookKind, chapterId, wholeStatus, isTeamBuy);
        } else {
            hostActivity.showNetworkError();
        }
    }

    private void disableClickButtons() {
        // Only the two buy buttons are blocked; the method buttons and dismiss still respond.
        loginMemberBuyButton.setClickable(false);
        guestBuyButton.setClickable(false);
    }

    private void enableClickButtons() {
        loginMemberBuyButton.setClickable(true);
        guestBuyButton.setClickable(true);
    }

    private void clearPayTask() {
        // Also clears the static pending entity and the holder's copy of the task.
        payTask = null;
        pendingPayEntity = null;
        PayHostFragment fragment = hostActivity.getPayDataHolder();
        if(fragment != null) {
            fragment.setPayTask((PayTask) null);
        }
    }

    /**
     * Set in onCreate from the host's class and passed to both pay-info handlers.
     */
    private boolean notInViewer;

    /**
     * Listens for the server info actions, the order and pay actions, and the three item-success
     * actions handled by PayResultReceiver.
     */
    private void registerPayReceiver() {
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("viewer_book_pay_success");
        intentFilter.addAction("book_pay_success");
        intentFilter.addAction("series_pay_success");
        intentFilter.addAction("pay_frag_get_book_success");
        intentFilter.addAction("pay_frag_get_series_success");
        intentFilter.addAction("pay_frag_get_info_fail");
        intentFilter.addAction("PAY_BC_GET_ORDER_INFO_SUCCESS");
        intentFilter.addAction("PAY_BC_GET_ORDER_INFO_FAIL");
        intentFilter.addAction("PAY_BC_PAY_SUCCESS");
        intentFilter.addAction("PAY_BC_PAY_CONFIRM");
        intentFilter.addAction("PAY_BC_PAY_FAIL");
        BroadcastHelper.registerReceiver(payResultReceiver, intentFilter);
    }

    /**
     * Books (and a micro library, sold as a book) and series use separate server routes. Other
     * types request nothing, and the dialog stays hidden.
     */
    private void requestPayInfoByType() {
        if (BookTypeUtils.isBook(bookType) || BookTypeUtils.isMicroLib(bookType))
            requestWxPayInfo();
        else if (BookTypeUtils.isSeries(bookType))
            requestAlipayInfo();
    }

    private void requestAlipayInfo() {
        // With no current user, no request is made and the dialog stays hidden. The user id is
        // read before the request and captured for the callback.
        if (BaseApplication.instance.getCurrentUser() != null) {
            int userId = BaseApplication.instance.getCurrentUser().id;
            MenuActionHandler.requestSeriesDetail(true, bookId, identifier, companyId, companyIdentifier
                    , null, new PayCallback() {
                        @Override
                        public void onResponse(String outTradeNO, Map<String, String> header) {
                            MenuActionHandler.handleSeriesPayInfo(outTradeNO, userId, notInViewer);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showPayError();
                        }
                    });
        }
    }

    private void requestWxPayInfo() {
        // Same pattern as requestAlipayInfo, but through NetworkUtils.requestBookInfo and
        // MenuActionHandler.handleBookPayInfo.
        if (BaseApplication.instance.getCurrentUser() != null) {
            int userId = BaseApplication.instance.getCurrentUser().id;
            NetworkUtils.requestBookInfo(true, companyId, companyIdentifier
                    , identifier, bookId, null, new PayCallback() {
                        @Override
                        public void onResponse(String outTradeNO, Map<String, String> header) {
                            MenuActionHandler.handleBookPayInfo(outTradeNO, userId, notInViewer);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showPayError();
                        }
                    });
        }
    }

    /**
     * Returns false when there are no arguments, when the id or type is missing (-1), or when the
     * goods are missing. In that case the fields after the check keep their defaults. Missing
     * strings become empty, except author and category, which may be null.
     */
    private boolean restoreArguments() {
        Bundle argument = getArguments();
        if (argument != null) {
            bookId = argument.getInt("KEY_ID", -1);
            bookType = argument.getInt("KEY_TYPE", -1);

            periodGoods = (PeriodGoods) argument.getSerializable("KEY_PERIOD_GOODS");

            lessonList = (ArrayList<Chapter>) argument.getSerializable("KEY_LESSON_LIST");
            wholeStatus = argument.getInt("KEY_PART_WHOLE_STATUS");
            isTeamBuy = argument.getBoolean("KEY_TEAM_BUY");

            if (bookId == -1 || bookType == -1 || periodGoods == null)
                return false;

            bookKind = argument.getInt("KEY_BOOK_TYPE", -1);

            companyId = argument.getInt("KEY_COMPANY_ID", -1);
            companyIdentifier = argument.getString("KEY_COMPANY_IDENTIFIER", "");

            identifier = argument.getString("KEY_IDENTIFIER", "");
            author = argument.getString("KEY_AUTHOR");
            bookName = argument.getString("KEY_NAME", "");
            cover = argument.getString("KEY_COVER", "");
            category = argument.getString("KEY_CATEGORY");

            return true;
        }
        return false;
    }

    /**
     * Exactly one of these is called on each path that closes the dialog from the receiver or the
     * buttons.
     */
    public interface PayDialogListener {
        void onPayDialogDismiss();

        void onLoginRequest();

        void onPayError();

        void onPaySuccess();
    }
}
