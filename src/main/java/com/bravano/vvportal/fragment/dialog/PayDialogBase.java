/*
 * Dialog base whose static enabled flag is read from AdCounter.isEnabled once, when the class
 * initializes. Subclasses must supply initWithContext.
 */
package com.bravano.vvportal.fragment.dialog;

import android.content.Context;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.ad.AdCounter;

public abstract class PayDialogBase extends BaseDialogFragment {

    public static boolean enabled = AdCounter.isEnabled();

    @Override
    protected abstract void initWithContext(Context context);
}
