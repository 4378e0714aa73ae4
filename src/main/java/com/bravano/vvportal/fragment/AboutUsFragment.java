/*
 * Shows a title bar and the installed package's version name, which is read from the
 * PackageManager when the view is created. The return button calls the ActivityListener set
 * through setBackListener; if none was set, the tap does nothing.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.listener.ActivityListener;

/**
 * About us, opened from the settings page: the app's name and version.
 */
public class AboutUsFragment extends BaseFragment {

    /**
     * May stay null; the return callback checks it each time it fires, so it can be set before or
     * after the view exists.
     */
    private ActivityListener backListener;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_about_us);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.about_us);
        titleBar.setPTFReturnCallback(() -> {
            if (backListener != null) backListener.onReturn();
        });
        TextView versionText = view.findViewById(R.id.tv_about_us_version);
        // The version name is formatted into the about_us_version string resource; if the package
        // is not found, versionName returns an empty string and that is formatted in instead.
        versionText.setText(getString(R.string.about_us_version, versionName(inflater.getContext())));
        // consume touches so they don't reach the views below
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
