/*
 * Carries the recharge package a tap chose, from holder to page.
 */
package com.bravano.vvportal.recharge;

public class RechargeCoinClickEvent {

    public RechargeCoin coin;

    public RechargeCoinClickEvent(RechargeCoin coin) {
        this.coin = coin;
    }
}
