/*
 * Listener contract with start and stop notifications, used as the type bound of Listener.
 */
package com.bravano.vvportal;

@SuppressWarnings("unused")
public interface Callback {
    void onStart();

    void onStop();
}
