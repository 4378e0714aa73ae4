package com.bravano.vvportal;

import android.content.Context;

import androidx.fragment.app.c_2;

public abstract class BaseFragment2 extends c_2 {
    @Override
    public void a(Context context) {
        super.a(context);
        initWithContext(context);
    }

    protected abstract void initWithContext(Context context);
}
