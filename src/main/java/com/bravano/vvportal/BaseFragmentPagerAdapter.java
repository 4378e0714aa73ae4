package com.bravano.vvportal;

import androidx.fragment.app.i_2;
import androidx.fragment.app.m;

public abstract class BaseFragmentPagerAdapter extends m {
    /**
     * Passes fm unchanged to the m constructor and adds nothing.
     */
    public BaseFragmentPagerAdapter(i_2 fm) {
        super(fm);
    }
}
