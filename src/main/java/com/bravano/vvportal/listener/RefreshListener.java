/*
 * A single no-argument callback; works as a lambda or method reference.
 */
package com.bravano.vvportal.listener;

public interface RefreshListener {
    void onRefresh();
}
