/*
 * A base for dialog pages that hands the attaching context to subclasses through initWithContext.
 */
package com.bravano.vvportal;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs after super.onAttach, so subclasses can already read the host activity.
        initWithContext(context);
    }

    protected abstract void initWithContext(Context context);

    /**
     * Closes this dialog page.
     */
    protected void goBack() {
        dismiss();
    }
}
