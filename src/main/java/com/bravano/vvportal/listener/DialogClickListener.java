package com.bravano.vvportal.listener;

import android.view.View;

import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;

/** Alert dialog callbacks with empty defaults; each listener overrides the ones it needs. */
public abstract class DialogClickListener implements AlertDialogFragment.ClickListener {
    public void onPositiveClick(String tag, View v) {
    }

    public void onNegativeClick(String tag, View v) {
    }

    public void onDialogClick(String tag, View v) {
    }

    public void onButtonClick(String tag, View v) {
    }

    public void onShown(String tag, View v) {
    }

    public void onHidden(String tag, View v) {
    }
}
