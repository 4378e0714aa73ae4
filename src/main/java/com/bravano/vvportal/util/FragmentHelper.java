package com.bravano.vvportal.util;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.layout.ScreenUtil;

/** Window set-up shared by the app's dialog fragments. */
public class FragmentHelper {

    /**
     * From onCreateView: the dialog gets no title and a see-through window (the layouts draw
     * their own backgrounds), and back and outside taps close it only when cancelable.
     */
    public static void onCreateDialogView(DialogFragment fragment, boolean cancelable) {
        fragment.setCancelable(cancelable);
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /** From onStart: the dialog covers the whole screen. */
    public static void onDestroyDialogView(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /** Phones get a full-width sheet at the bottom, tablets a centred panel of 60% width. */
    public static void setDialogSize(Dialog dialog, Resources res) {
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (ScreenUtil.isTablet()) {
            window.setLayout((int) (res.getDisplayMetrics().widthPixels * 0.6f), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
