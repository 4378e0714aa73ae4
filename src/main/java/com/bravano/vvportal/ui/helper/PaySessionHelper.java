package com.bravano.vvportal.ui.helper;

import com.bravano.vvportal.fragment.dialog.PayDialogFragment;

public class PaySessionHelper {

    /** Drops the payment waiting to be confirmed, so a new session cannot finish it. */
    public static void clear() {
        PayDialogFragment.pendingPayEntity = null;
    }
}
