package com.bravano.vvportal.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.util.FragmentHelper;

/** The app's one loading spinner, kept under a fixed tag so at most one shows at a time. */
public class LoadingFragment extends DialogFragment {
    private static final String TAG = "FRAG_LOADING";

    public static boolean show(FragmentManager fm) {
        return show(fm, false);
    }

    /**
     * Shows the spinner unless one is already up; a blocking one cannot be closed with back.
     * Returns whether a new spinner was shown.
     */
    public static boolean show(FragmentManager fm, boolean blocking) {
        if (fm.findFragmentByTag(TAG) != null) return false;
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putBoolean("KEY_BLOCKING", blocking);
        fragment.setArguments(args);
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return true;
    }

    /** A spinner whose add is still pending is removed once the add has run, as both run in order on the main thread. */
    public static void close(FragmentManager fm) {
        if (!remove(fm)) new Handler(Looper.getMainLooper()).post(() -> remove(fm));
    }

    private static boolean remove(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        return fragment != null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, !requireArguments().getBoolean("KEY_BLOCKING"));
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }
}
