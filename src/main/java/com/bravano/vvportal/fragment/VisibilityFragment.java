/*
 * Turns each setUserVisibleHint call into onVisible or onInvisible, after the base handling; both
 * hooks do nothing unless a subclass overrides them.
 */
package com.bravano.vvportal.fragment;

import com.bravano.vvportal.BaseFragment;

public abstract class VisibilityFragment extends BaseFragment {

    protected void onInvisible() {

    }

    protected void onVisible() {

    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (z) {
            onVisible();
        } else {
            onInvisible();
        }
    }
}
