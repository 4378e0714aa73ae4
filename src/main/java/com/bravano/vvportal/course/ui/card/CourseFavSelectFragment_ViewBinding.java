/*
 * Binds the choice dialog's three option buttons to fields that also carry their click handlers,
 * and binds the cancel button as a listener only. Every view is required, so a layout missing any
 * of these ids throws when the binding is made. unbind removes all four listeners before it nulls
 * the references, and throws if it is called twice.
 */
package com.bravano.vvportal.course.ui.card;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class CourseFavSelectFragment_ViewBinding implements Unbinder {
    private CourseFavSelectFragment target;
    private View viewCancel;

    public CourseFavSelectFragment_ViewBinding(final CourseFavSelectFragment target, View source) {
        this.target = target;

        // Here the field itself carries the listener, so no separate reference is kept for it.
        target.btnInvite = Utils.findRequiredView(source, R.id.btn_fav_select_invite, "field 'btnInvite' and method 'onInviteClick'");
        target.btnInvite.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInviteClick();
            }
        });
        target.btnPay = Utils.findRequiredView(source, R.id.btn_fav_select_pay, "field 'btnPay' and method 'onPayClick'");
        target.btnPay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPayClick();
            }
        });
        target.btnCard = Utils.findRequiredView(source, R.id.btn_fav_select_card, "field 'btnCard' and method 'onCardClick'");
        target.btnCard.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCardClick();
            }
        });
        // Cancel has no field, so this reference is the only way unbind can reach the view.
        viewCancel = Utils.findRequiredView(source, R.id.btn_fav_select_cancel, "method 'onCancelClick'");
        viewCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        CourseFavSelectFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The listeners are cleared while the fields are still set. Nulling the fields first would
        // leave no way to reach these views.
        target.btnInvite.setOnClickListener(null);
        target.btnPay.setOnClickListener(null);
        target.btnCard.setOnClickListener(null);
        viewCancel.setOnClickListener(null);
        target.btnInvite = null;
        target.btnPay = null;
        target.btnCard = null;
        viewCancel = null;
    }
}
