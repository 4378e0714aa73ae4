package com.bravano.vvportal;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        // Passes fm with the constant 1 to the FragmentStatePagerAdapter constructor.
        super(fm, 1);
    }
}
