/*
 * One no-argument callback, so a lambda or method reference fits.
 */
package com.bravano.vvportal.listener;

public interface OnDiscoverListener {
    void onDiscoverShow();
}
