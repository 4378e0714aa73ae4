package com.bravano.vvportal.listener;

public interface OnPageListener {
    void onStoreTabSelected();

    void onPersonalTabSelected();
}
