/*
 * ButterKnife binding for RechargeFragment. The constructor looks up nine views by id, assigns
 * them to the fragment's fields, and gives the four buttons debouncing click listeners that call
 * the fragment's click methods. The button views are also kept in fields so that unbind can detach
 * their listeners after setting the fragment's fields to null. Binding must be created once per
 * view, and unbind may run only once.
 */
package com.bravano.vvportal.recharge;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PayMethodButton;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class RechargeFragment_ViewBinding implements Unbinder {
    private RechargeFragment target;

    private View loginBuyView;
    private View guestBuyView;
    private View wxView;
    private View alipayView;

    public RechargeFragment_ViewBinding(final RechargeFragment target, View source) {
        this.target = target;

        target.tvRecharge = Utils.findRequiredViewAsType(source, R.id.tv_recharge_wallet, "field 'tvRecharge'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_recharge_tips, "field 'tvTips'", TextView.class);
        // findRequiredView fails when the id is missing from the layout, and the description
        // string names the field and method in that error.
        View view1 = Utils.findRequiredView(source, R.id.btn_recharge_login_buy, "field 'btnLoginBuy' and method 'onLoginBuyClick'");
        // castView checks that the found view is a TextView, failing with the same kind of
        // described error otherwise.
        target.btnLoginBuy = Utils.castView(view1, R.id.btn_recharge_login_buy, "field 'btnLoginBuy'", TextView.class);
        loginBuyView = view1;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable,
        // posted to the main thread, has run; the fragment's ClickGuard check is applied on top of
        // this.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginBuyClick();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_recharge_guest_buy, "field 'btnGuestBuy' and method 'onGuestBuy'");
        target.btnGuestBuy = Utils.castView(view2, R.id.btn_recharge_guest_buy, "field 'btnGuestBuy'", TextView.class);
        guestBuyView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGuestBuy();
            }
        });
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_recharge_frag, "field 'pft'", PopupFragmentTitle.class);
        View view3 = Utils.findRequiredView(source, R.id.btn_recharge_wx, "field 'btnWx' and method 'onWXClick'");
        target.btnWx = Utils.castView(view3, R.id.btn_recharge_wx, "field 'btnWx'", PayMethodButton.class);
        wxView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWXClick();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.btn_recharge_alipay, "field 'btnAlipay' and method 'onAlipayClick'");
        target.btnAlipay = Utils.castView(view4, R.id.btn_recharge_alipay, "field 'btnAlipay'", PayMethodButton.class);
        alipayView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlipayClick();
            }
        });
        target.rv = Utils.findRequiredViewAsType(source, R.id.group_recharge_price, "field 'rv'", RecyclerView.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl_recharge, "field 'srl'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        RechargeFragment target = this.target;
        // A second unbind throws because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRecharge = null;
        target.tvTips = null;
        target.btnLoginBuy = null;
        target.btnGuestBuy = null;
        target.pft = null;
        target.btnWx = null;
        target.btnAlipay = null;
        target.rv = null;
        target.srl = null;

        // Clearing each listener stops the button views from holding the fragment through the
        // anonymous listeners after unbinding.
        loginBuyView.setOnClickListener(null);
        loginBuyView = null;
        guestBuyView.setOnClickListener(null);
        guestBuyView = null;
        wxView.setOnClickListener(null);
        wxView = null;
        alipayView.setOnClickListener(null);
        alipayView = null;
    }
}
