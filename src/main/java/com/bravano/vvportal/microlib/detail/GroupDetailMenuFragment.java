/*
 * A two-button menu, back and home, whose taps go to the hosting context, which must implement
 * MenuListener. Each tap first asks the host whether the menu is enabled and does nothing when it
 * answers false. The host therefore alone decides when taps take effect.
 */
package com.bravano.vvportal.microlib.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;

/**
 * The menu of a group page: back one page or home to the library page. Taps count only while the
 * host says the menu is enabled.
 */
public class GroupDetailMenuFragment extends BaseFragment {

    public interface MenuListener {
        void onMenuBack();

        void onMenuHome();

        boolean isMenuEnabled();
    }

    private MenuListener listener;

    private Unbinder unbinder;

    public static GroupDetailMenuFragment newInstance() {
        return new GroupDetailMenuFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast throws ClassCastException when the host does not implement MenuListener, so
        // this fragment only works inside such a host.
        listener = (MenuListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_group_menu, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.btn_micro_lib_group_menu_back)
    void onBackClick() {
        if (listener.isMenuEnabled()) {
            listener.onMenuBack();
        }
    }

    @OnClick(R.id.btn_micro_lib_group_menu_home)
    void onHomeClick() {
        if (listener.isMenuEnabled()) {
            listener.onMenuHome();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding detaches both button listeners before the view goes; a second unbind throws.
        unbinder.unbind();
        super.onDestroyView();
    }
}
