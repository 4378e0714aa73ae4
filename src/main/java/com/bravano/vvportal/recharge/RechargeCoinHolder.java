/*
 * Renders one recharge package into a RechargePriceButton and turns a tap into an EventBus post,
 * so the holder needs no reference to its adapter or page.
 */
package com.bravano.vvportal.recharge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.RechargePriceButton;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One recharge package. A tap posts RechargeCoinClickEvent, and the page marks the package chosen.
 */
public class RechargeCoinHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rpb)
    RechargePriceButton rpb;

    public RechargeCoinHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(RechargeCoin coin) {
        // The currency name is read from the application instance on each bind.
        rpb.setCoin(coin.coin, BaseApplication.instance.appInfo.currencyName);
        rpb.setPrice(coin.getPriceYuan());
        rpb.setChecked(coin.selected);
        // The listener is set again on every bind, so a recycled holder posts the package it shows
        // now, not one bound earlier.
        rpb.setOnClickListener(v -> EventBus.getDefault().post(new RechargeCoinClickEvent(coin)));
    }
}
