/*
 * Implementers must supply all three callbacks; none has a default body.
 */
package com.bravano.vvportal.listener;

public interface BookSetPageListener {
    void onPagerPositionChanged(int pos, int spanCount);

    void onLoginClick();

    void onCheckUpdate();
}
