package com.bravano.vvportal;

import androidx.fragment.app.i_2;
import androidx.fragment.app.o;

public abstract class BaseFragmentStatePagerAdapter extends o {
    public BaseFragmentStatePagerAdapter(i_2 fm) {
        // Passes fm with the constant 1 to the o constructor.
        super(fm, 1);
    }
}
