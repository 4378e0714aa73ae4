package com.bravano.vvportal.customview.commontitlebar;

/** Clicks on SuperTitleBar's buttons; each screen overrides those its bar shows. */
public interface TitleBarListener {
    default void onReturnClick() {
    }

    default void onTitleClick() {
    }

    default void onTitleBuyClick() {
    }

    default void onTitleDetailClick() {
    }

    default void onMenuClick() {
    }

    default void onPersonalClick() {
    }

    default void onScanClick() {
    }
}
