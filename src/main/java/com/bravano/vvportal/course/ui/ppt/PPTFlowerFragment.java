/*
 * Shows a full-screen overlay fragment under the tag "FRAG_PPT_FLOWER" and removes it again. show
 * adds it only when no fragment already holds that tag, so repeated calls don't stack overlays.
 * remove looks it up by the same tag, and a click anywhere on the overlay's root calls remove with
 * the activity's support FragmentManager.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.util.FragmentNavigator;

public class PPTFlowerFragment extends BaseFragment {
    private Unbinder unbinder;

    public static PPTFlowerFragment newInstance() {
        Bundle args = new Bundle();

        PPTFlowerFragment fragment = new PPTFlowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * commitAllowingStateLoss lets removal go ahead even after the activity has saved its state;
     * without a fragment under the tag it does nothing.
     */
    public static void remove(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("FRAG_PPT_FLOWER");
        if (fragment != null) {
            FragmentTransaction transaction = FragmentNavigator.beginTransaction(fm);
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * If the overlay is already present, nothing happens; otherwise it is added to the container
     * with this id. Plain commit() throws if called after the activity has saved its state.
     */
    public static void show(FragmentManager fm, int id) {
        // Any other fragment class stored under this tag would make the cast throw
        // ClassCastException.
        PPTFlowerFragment fragment = (PPTFlowerFragment) fm.findFragmentByTag("FRAG_PPT_FLOWER");
        if (fragment == null) {
            fragment = newInstance();

            FragmentTransaction beginTransaction = FragmentNavigator.beginTransaction(fm);
            beginTransaction.add(id, fragment, "FRAG_PPT_FLOWER");
            beginTransaction.commit();
        }
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppt_flower, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Removal searches the activity's support FragmentManager, so this only dismisses the
        // overlay when show was given that same manager.
        view.setOnClickListener(v -> remove(getActivity().getSupportFragmentManager()));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the bind in onCreateView; the binding throws if unbound twice.
        unbinder.unbind();
        super.onDestroyView();
    }

}
