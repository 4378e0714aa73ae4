/*
 * Two void requests plus two boolean queries that implementers must answer.
 */
package com.bravano.vvportal.listener;

public interface OnPersonalListener {
    void onPersonalRequest(boolean open, boolean isProductId, boolean isBookId);

    void onLoginRequest();

    boolean isPersonalHomePage();

    boolean isPersonalPointPage();
}
