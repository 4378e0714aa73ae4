/*
 * ButterKnife view binding for RechargeCoinHolder. The constructor finds the rpb
 * RechargePriceButton in the row view and assigns it to the holder, and unbind clears that field
 * again.
 */
package com.bravano.vvportal.recharge;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.RechargePriceButton;

public class RechargeCoinHolder_ViewBinding implements Unbinder {
    private RechargeCoinHolder target;

    public RechargeCoinHolder_ViewBinding(RechargeCoinHolder target, View source) {
        this.target = target;

        target.rpb = Utils.findRequiredViewAsType(source, R.id.rpb, "field 'rpb'", RechargePriceButton.class);
    }

    @Override
    public void unbind() {
        RechargeCoinHolder target = this.target;
        // unbind works only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rpb = null;
    }
}
