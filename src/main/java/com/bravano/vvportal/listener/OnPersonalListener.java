package com.bravano.vvportal.listener;

public interface OnPersonalListener {
    void onPersonalRequest(boolean open, boolean isProductId, boolean isBookId);

    void onUnreadCountChanged(int count);

    void onLoginRequest();

    boolean isPersonalHomePage();

    boolean isPersonalPointPage();
}
