/*
 * Opens as a full-screen, untitled dialog that shows the current user's VIP state, fetches the VIP
 * goods to price and enable the buy button, and hosts the purchase-record list as a child
 * fragment. The user shown comes from the application's current-user LiveData, so any change to
 * that user is reflected here through one observer. Every network request carries requestTag, and
 * onDestroy cancels them by it together with the EventBus registration made in onCreate.
 */
package com.bravano.vvportal.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.PurchaseRecordFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.vip.event.VipPaySuccessEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.Map;

/**
 * The VIP centre: the user's VIP state, the VIP offer ("vip/goods", the first goods listed) with a
 * button that opens the pay dialog for it, and the user's VIP purchase records. A paid VIP order
 * (VipPaySuccessEvent) reloads the user, and the page follows the current user.
 */
public class VIPFragment extends BaseDialogFragment {
    /**
     * Fixed tag under which the page is added; showVipCenter uses it to refuse a second copy.
     */
    private static final String TAG = "FRAG_VIP";
    private static final String TAG_RECORD = "FRAG_VIP_RECORD";

    private BaseActivity activity;
    private PeriodGoods vipGoods;
    private TextView tvState;
    private TextView tvPrice;
    private TextView btnBuy;
    /**
     * Tags this page's requests so that onDestroy can cancel all of them with one call.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    public static void show(FragmentManager fm) {
        showVipCenter(fm, false);
    }

    /**
     * Does exactly what show does: opens the page without reloading the user.
     */
    public static void showVipPage(FragmentManager fm) {
        showVipCenter(fm, false);
    }

    /**
     * reloadUser: the page was opened because the user's VIP state changed (a VIP code), so the
     * user is reloaded as it opens.
     */
    public static void showVipCenter(FragmentManager fm, boolean reloadUser) {
        // A page already added under TAG wins, so a repeated call is ignored, including a reload
        // flag it passes.
        if (fm.findFragmentByTag(TAG) != null) return;
        VIPFragment fragment = new VIPFragment();
        Bundle args = new Bundle();
        args.putBoolean("KEY_RELOAD_USER", reloadUser);
        fragment.setArguments(args);
        // commitAllowingStateLoss does not throw when the host has already saved its state.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    protected void initWithContext(Context context) {
        // The host must be a BaseActivity; openPayDialog hands it to the pay dialog as its
        // listener.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
        // Registered for the whole fragment life and matched by the unregister in onDestroy, so a
        // payment completed while the view is gone still reloads the user.
        EventBus.getDefault().register(this);
        // Only on first creation: after a recreation the saved state is present and the reload is
        // not repeated.
        if (savedInstanceState == null && requireArguments().getBoolean("KEY_RELOAD_USER")) {
            reloadUser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip, container, false);
        PopupFragmentTitle pft = view.findViewById(R.id.pft_vip);
        pft.setTitle(R.string.vip_center);
        pft.setPTFReturnCallback(this::dismissAllowingStateLoss);
        tvState = view.findViewById(R.id.tv_vip_state);
        tvPrice = view.findViewById(R.id.tv_vip_price);
        btnBuy = view.findViewById(R.id.btn_vip_buy);
        // Stays disabled until showGoods receives goods.
        btnBuy.setEnabled(false);
        btnBuy.setOnClickListener(v -> {
            // vipGoods is null before goods load and after loading fails; openPayDialog reads its
            // id and price, so this guard keeps it from a null.
            if (ClickGuard.isFastClick() || vipGoods == null) return;
            openPayDialog();
        });
        view.findViewById(R.id.btn_vip_record).setOnClickListener(v -> {
            if (ClickGuard.isFastClick()) return;
            showRecords();
        });
        // The observer follows the view's lifecycle and stops when the view is destroyed; the
        // direct call below fills the view at once.
        BaseApplication.instance.getCurrentUserLiveData().observe(getViewLifecycleOwner(), this::showUser);
        showUser(BaseApplication.instance.getCurrentUser());
        loadGoods();
        return view;
    }

    private void showUser(GuestInfo user) {
        // A null user counts as not VIP, so the state reads as none and the button offers to join.
        boolean isVip = user != null && user.isVip();
        tvState.setText(isVip ? getString(R.string.vip_expire, user.getVipExpireDate()) : getString(R.string.vip_none));
        btnBuy.setText(isVip ? R.string.vip_label_renew : R.string.vip_label_join);
    }

    private void loadGoods() {
        NetworkUtils.send("vip/goods", NetworkUtils.params(), requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only the first entry of "data" is used; a failed result, an empty list or
                    // any parse error falls through to showGoods(null).
                    if (new ApiResult(json).isSuccess() && json.getJSONArray("data").length() > 0) {
                        showGoods(new Gson().fromJson(json.getJSONArray("data").getJSONObject(0).toString(), PeriodGoods.class));
                        return;
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                showGoods(null);
            }

            @Override
            public void onError(Throwable error) {
                // A network error shows the same failure text and leaves the button disabled.
                showGoods(null);
            }
        });
    }

    private void showGoods(PeriodGoods goods) {
        // The answer may arrive after the view is gone; then nothing is written, not even
        // vipGoods.
        if (getView() == null) return;
        vipGoods = goods;
        if (goods != null) {
            tvPrice.setText(ViewUtils.formatPrice(getResources(), goods.price));
        } else {
            tvPrice.setText(R.string.vip_goods_fail);
        }
        // Enabled only with goods, which is the precondition the click handler relies on.
        btnBuy.setEnabled(goods != null);
    }

    private void openPayDialog() {
        PayDialogFragment.PayDialogListener listener = activity;
        // The price is rounded to whole units for the dialog, e.g. 29.9 becomes 30 and 12.5
        // becomes 13.
        BuyDialogHelper.showBuyDialog(getParentFragmentManager(), vipGoods.id, BookTypeUtils.ITEM_VIP, BookTypeUtils.ITEM_VIP,
                getString(R.string.vip_center), (int) Math.round(vipGoods.price), "", "", "", listener, vipGoods, null, null,
                null, 1, false);
    }

    private void showRecords() {
        FragmentManager fm = getChildFragmentManager();
        // One record list at a time; a second tap while it is shown does nothing.
        if (fm.findFragmentByTag(TAG_RECORD) != null) return;
        // Added into this page's own container on the child manager with a back-stack entry, so
        // back pops the list and returns to the VIP view.
        fm.beginTransaction()
                .add(R.id.container_vip, PurchaseRecordFragment.newInstance(0, BookTypeUtils.ITEM_VIP, BookTypeUtils.ITEM_VIP, 1, true), TAG_RECORD)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void reloadUser() {
        NetworkUtils.fetchUserInfo(requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                // Parsing runs on the app's single-thread executor, off the main thread and in
                // order with other work queued there.
                BaseApplication.instance.singleThreadExecutor.execute(() -> BookInfoParser.parseResponse(response));
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(VipPaySuccessEvent event) {
        // Delivered on the main thread; nothing is drawn here directly, as showUser runs only from
        // the current-user LiveData.
        reloadUser();
    }

    @Override
    public void onDestroy() {
        // Unregistering and cancelling by tag keep events and pending callbacks from reaching a
        // destroyed page.
        EventBus.getDefault().unregister(this);
        BaseApplication.instance.cancelRequestByTag(requestTag);
        super.onDestroy();
    }
}
