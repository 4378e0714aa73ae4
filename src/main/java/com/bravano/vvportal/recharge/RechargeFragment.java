/*
 * Fragment for buying coin packs: it shows the wallet balance, a tip for members, a grid of
 * RechargeCoin items and two pay-method buttons, Alipay (0) and WeChat (1). The chosen method is
 * saved to PayPreference on every change. Items are requested through NetworkUtils.requestPay on
 * the application's single-thread executor. The fragment then reacts to EventBus events on the
 * main thread, from its registration in onCreateView until onDestroyView: loaded items, item
 * clicks, login changes, order info, and pay success or failure. Buying opens
 * PayDialogUtils.showPayDialog for the selected item; order info then picks the Alipay or WeChat
 * path by payType.
 */
package com.bravano.vvportal.recharge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PayMethodButton;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.social.helper.PushSwitch;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.multimedia.event.LoginNotifyEvent;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.pay.OrderInfoSuccessEvent;
import com.bravano.vvportal.pay.PayDialogUtils;
import com.bravano.vvportal.pay.PayFailEvent;
import com.bravano.vvportal.pay.PaySuccessEvent;
import com.bravano.vvportal.preference.PayPreference;
import com.bravano.vvportal.util.ClickGuard;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeFragment extends BaseFragment {
    @BindView(R.id.tv_recharge_wallet)
    TextView tvRecharge;
    @BindView(R.id.tv_recharge_tips)
    TextView tvTips;
    @BindView(R.id.btn_recharge_login_buy)
    TextView btnLoginBuy;
    @BindView(R.id.btn_recharge_guest_buy)
    TextView btnGuestBuy;
    @BindView(R.id.pft_recharge_frag)
    PopupFragmentTitle pft;
    @BindView(R.id.btn_recharge_wx)
    PayMethodButton btnWx;
    @BindView(R.id.btn_recharge_alipay)
    PayMethodButton btnAlipay;
    @BindView(R.id.group_recharge_price)
    RecyclerView rv;
    @BindView(R.id.srl_recharge)
    SmartRefreshLayout srl;

    private Unbinder unbinder;
    private IWXAPI wxApi;
    private BaseActivity activity;

    private List<RechargeCoin> rechargeItems;
    /**
     * Set from PushSwitch.isEnabled in onCreate; when false, the WeChat button is hidden and wxApi
     * stays null.
     */
    private boolean wxAvailable;
    private int price;
    private RechargeCoinAdapter adapter;
    /**
     * Kept across recreation through the saved state and matched against newly loaded items with
     * equals.
     */
    private RechargeCoin selectedItem;
    /**
     * 0 selects Alipay and 1 selects WeChat; any other value is treated as Alipay when paying and
     * reset to 0 when the buttons are updated.
     */
    private int payMethod;
    /**
     * 0 makes the login-buy button pay directly; 1, set for users whose memberType is 2, makes it
     * open the login screen instead.
     */
    private int buyMode;

    public static RechargeFragment newInstance() {
        Bundle args = new Bundle();

        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void returnToActivity() {
        activity.clearPayFragments();
    }

    private void loadRechargeItems() {
        // With no network the error is shown at once and no request is made.
        if (NetworkUtils.isNetworkAvailable()) {
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    NetworkUtils.requestPay(new RechargeFragmentCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is caught on the executor thread, so the error UI is posted to
                    // the main looper because showRechargeError touches views.
                    new Handler(Looper.getMainLooper()).post(this::showRechargeError);
                }
            });
        } else {
            showRechargeError();
        }
    }

    /**
     * Called again on every login notification so that the tips, pay buttons, wallet text and buy
     * buttons follow the current user.
     */
    private void setupViews() {
        pft.setPTFReturnCallback(this::returnToActivity);

        srl.setOnRefreshListener(refreshLayout -> loadRechargeItems());

        updateTipsText();

        updatePayMethodButtons();

        updateWalletText();

        updateLoginBuyButton();
    }

    private void updateLoginBuyButton() {
        GuestInfo guestInfo = BaseApplication.instance.getCurrentUser();
        // A null user falls to the else branch, so buyMode becomes 0 and the guest-buy button is
        // hidden.
        if (guestInfo != null && BaseApplication.instance.getCurrentUser().memberType == 2) {
            buyMode = 1;
            btnLoginBuy.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.bg_corner_pay_login));
            btnLoginBuy.setText(getString(R.string.sts_12006));
            btnGuestBuy.setVisibility(View.VISIBLE);
        } else {
            buyMode = 0;
            btnLoginBuy.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.bg_corner_pay_member_buy));
            btnLoginBuy.setText(getString(R.string.sts_13038));
            btnGuestBuy.setVisibility(View.GONE);
        }
    }

    private void updatePayMethodButtons() {
        // Without WeChat, the method is forced to Alipay and saved, which overwrites any stored
        // WeChat preference.
        if (!wxAvailable) {
            btnWx.setVisibility(View.GONE);
            setPayMethod(0);
            btnAlipay.setChecked(true);
            btnWx.setChecked(false);
        } else {
            btnWx.setVisibility(View.VISIBLE);
            switch (payMethod) {
                case 0:
                default:
                    // any unknown method falls back to Alipay
                    if (payMethod != 0) {
                        setPayMethod(0);
                    }
                    btnAlipay.setChecked(true);
                    btnWx.setChecked(false);
                    break;
                case 1:
                    btnAlipay.setChecked(false);
                    btnWx.setChecked(true);
                    break;
            }
        }
    }

    private void updateTipsText() {
        if (BaseApplication.instance.getCurrentUser().isMember()) {
            SpannableString s = new SpannableString(getString(R.string.s0073));
            // The SuperscriptSpan covers only the first character of the s0073 text, index 0 up to
            // 1.
            s.setSpan(new SuperscriptSpan(), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTips.setText(s);
        } else {
            tvTips.setText("");
        }
    }

    private void updateWalletText() {
        // DecimalFormat("0.00") always gives two decimal places; for example, a balance of 12.5
        // becomes "12.50" and 0 becomes "0.00". The result is placed into s0074 together with the
        // app's currency name.
        String wallet = getString(R.string.s0074,
                new DecimalFormat("0.00").format(BaseApplication.instance.getCurrentUser().coinBalance),
                BaseApplication.instance.appInfo.currencyName);
        tvRecharge.setText(wallet);
    }

    private void showRechargeItems(List<RechargeCoin> list) {
        boolean isPhone = !ScreenUtil.isTablet();
        // The grid has 3 columns on phones and 5 on tablets.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), isPhone ? 3 : 5);
        GridLayoutManager managerL = new GridLayoutManager(getActivity(), isPhone ? 3 : 5);
        rv.setLayoutManager(manager);
        rv.setHasFixedSize(true);
        adapter = new RechargeCoinAdapter(getActivity(), list);
        // A saved selection marks the first new item that is equal to it; if none is equal,
        // nothing is marked. selectedItem keeps its old reference rather than the matching new
        // object.
        if (selectedItem != null) {
            for (int i = 0; i < list.size(); i++) {
                RechargeCoin coin = list.get(i);
                if (coin.equals(selectedItem)) {
                    coin.selected = true;
                    break;
                }
            }
        } else {
            // Without a saved selection, the first item is selected; callers pass only non-empty
            // lists, so index 0 exists.
            RechargeCoin coin = list.get(0);
            coin.selected = true;
            selectedItem = coin;
        }
        rv.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Views must be bound before setupViews, which reads them.
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        // Registration happens before any load starts, so the load's result events are received.
        EventBus.getDefault().register(this);

        // Items cached in the field outlive a destroyed view, so a recreated view reuses them
        // instead of requesting again.
        if (rechargeItems != null && !rechargeItems.isEmpty()) {
            showRechargeItems(rechargeItems);
        } else {
            loadRechargeItems();
        }

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host activity must be a BaseActivity; any other host fails this cast.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        wxAvailable = PushSwitch.isEnabled();
        if (wxAvailable) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.instance, null);
            // The WeChat API is created and registered with the app's social key only when WeChat
            // is enabled; payWithWeChat shows an error when it is absent.
            wxApi.registerApp(BaseApplication.instance.getSocialKey());
        }

        // The stored method is loaded and written straight back through setPayMethod.
        setPayMethod(PayPreference.getPayMethod());

        restoreArguments(savedInstanceState);
    }

    private void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            price = savedInstanceState.getInt("KEY_PRICE", 0);
            // Restores the selection saved in onSaveInstanceState; showRechargeItems later matches
            // it against loaded items.
            selectedItem = (RechargeCoin) savedInstanceState.getSerializable("KEY_ITEM");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_PRICE", price);
        outState.putSerializable("KEY_ITEM", selectedItem);
    }

    @OnClick(R.id.btn_recharge_alipay)
    public void onAlipayClick() {
        // Tapping the method that is already selected changes nothing and saves nothing.
        if (payMethod != 0) {
            setPayMethod(0);
            updatePayMethodButtons();
        }
    }

    @OnClick(R.id.btn_recharge_guest_buy)
    public void onGuestBuy() {
        // ClickGuard drops rapid repeat taps so that only one pay dialog opens.
        if (ClickGuard.isFastClick()) return;
        payForSelectedItem();
    }

    private void disableGuestBuy() {
        btnGuestBuy.setClickable(false);
    }

    @OnClick(R.id.btn_recharge_login_buy)
    public void onLoginBuyClick() {
        if (ClickGuard.isFastClick()) return;
        // In mode 1 the button opens the login screen in portrait instead of paying.
        if (buyMode == 0) {
            payForSelectedItem();
        } else {
            activity.showLoginFragmentAndForcePort();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(LoginNotifyEvent event) {
        setupViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderInfoSuccess(OrderInfoSuccessEvent event) {
        PayEntity payEntity = event.payEntity;
        // A null payEntity is ignored, and a payType other than 0 or 1 shows the error.
        if (payEntity != null) {
            switch (payEntity.payType) {
                case 0:
                    payWithAlipay(payEntity);
                    break;
                case 1:
                    payWithWeChat(payEntity);
                    break;
                default:
                    showRechargeError();
                    break;
            }
        }
    }

    private void payWithAlipay(PayEntity payEntity) {
        PayDialogUtils.payByAlipay(activity, payEntity);
    }

    private void payWithWeChat(PayEntity payEntity) {
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled()) {
                PayDialogUtils.payByWeChat(payEntity, wxApi);
            } else {
                // Shows a toast and re-enables guest buy, which payForSelectedItem disabled, when
                // the WeChat app is not installed.
                activity.showPayToastRes(R.string.sts_13053, false);
                enableGuestBuy();
            }
        } else {
            showRechargeError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayFail(PayFailEvent event) {
        showRechargeError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        activity.showPayToastRes(R.string.sts_13027, true);
        enableGuestBuy();
        // Reloads the items after a successful payment.
        loadRechargeItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeCoinClick(RechargeCoinClickEvent event) {
        RechargeCoin coin = event.coin;
        if (coin != null) {
            selectedItem = coin;
            // Resets every item's flag so that exactly the items equal to the clicked coin are
            // selected; for example, clicking the second of three leaves only that one marked.
            for (RechargeCoin item : rechargeItems) {
                item.selected = item.equals(selectedItem);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRechargeCoin(GetRechargeCoinEvent event) {
        // A failed load or an empty or null list shows the error; finishRefresh runs in both cases
        // so the pull-to-refresh indicator always stops.
        if (event.success && event.items != null && !event.items.isEmpty()) {
            rechargeItems = event.items;
            showRechargeItems(rechargeItems);
            updateWalletText();
        } else {
            showRechargeError();
        }
        srl.finishRefresh();
    }

    private void payForSelectedItem() {
        if (!NetworkUtils.isNetworkAvailable() || selectedItem == null) {
            showRechargeError();
        } else {
            // Guest buy stays disabled until a success, a failure, a missing WeChat app or any
            // other error path re-enables it.
            disableGuestBuy();
            // Any method other than 1 is sent as 0 (Alipay).
            PayDialogUtils.showPayDialog(payMethod == 1 ? 1 : 0, selectedItem);
        }
    }

    private void enableGuestBuy() {
        btnGuestBuy.setClickable(true);
    }

    @OnClick(R.id.btn_recharge_wx)
    public void onWXClick() {
        if (payMethod != 1) {
            setPayMethod(1);
            updatePayMethodButtons();
        }
    }

    private void setPayMethod(int method) {
        payMethod = method;
        // Every change is saved at once, so the choice persists to the next time the fragment is
        // created.
        PayPreference.savePayMethod(payMethod);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind ensures no event handler runs against the view fields that
        // unbind sets to null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Package-private so that RechargeFragmentCallback can call it; besides the toast, it
     * re-enables guest buy and stops the refresh indicator.
     */
    final void showRechargeError() {
        activity.showPayToastRes(R.string.s0076, false);
        enableGuestBuy();
        srl.finishRefresh();
    }
}
