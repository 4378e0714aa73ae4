/*
 * Shows a fixed progress layout as a dialog fragment. onCreate applies the no-full-screen dialog
 * theme, then onCreateView passes the fragment to FragmentHelper.onCreateDialogView before
 * inflating the layout.
 */
package com.bravano.vvportal.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.util.FragmentHelper;

/**
 * Progress dialog with no arguments and no saved state. It only inflates dialog_pay_progress.
 * Unlike the picker dialogs, its onStart does not call FragmentHelper.onDestroyDialogView.
 */
public class PayProgressDialog extends BaseDialogFragment {

    /**
     * Sets no arguments. onCreate reads none, so every instance looks the same.
     */
    public static PayProgressDialog newInstance() {
        return new PayProgressDialog();
    }

    @Override
    protected void initWithContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, true);
        // The layout is inflated with attachToRoot false, and the dialog fragment places the
        // returned view in its dialog itself.
        return inflater.inflate(R.layout.dialog_pay_progress, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
