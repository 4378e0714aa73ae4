package com.bravano.vvportal.fragment.dialog;

import android.content.Context;

import com.bravano.vvportal.BaseFragment2;
import com.bravano.vvportal.ad.AdCounter;

public abstract class PayDialogBase extends BaseFragment2 {

    /**
     * Read once, when the class is initialised. Later changes in AdCounter are not seen.
     */
    public static boolean enabled = AdCounter.isEnabled();

    @Override
    protected abstract void initWithContext(Context context);
}
