/*
 * Shows a drawing overlay holding a DoodleView under the tag "FRAG_PPT_PAINT". show adds it to the
 * given container only when no fragment holds that tag yet, so repeated calls leave one overlay.
 * onCreateView binds the DoodleView and gives the root an empty click listener, and onDestroyView
 * releases the binding.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.hzw.doodle.DoodleView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.util.FragmentNavigator;

public class PPTPaintFragment extends BaseFragment {

    /**
     * Set by the generated binding in onCreateView and cleared again in onDestroyView.
     */
    @BindView(R.id.doodle)
    DoodleView doodleView;

    private Unbinder unbinder;

    public static PPTPaintFragment newInstance() {
        Bundle args = new Bundle();

        PPTPaintFragment fragment = new PPTPaintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the overlay already exists, nothing happens. Plain commit() throws IllegalStateException
     * if called after the activity has saved its state.
     */
    public static void show(FragmentManager fm, int id) {
        // Any other fragment class stored under this tag would make the cast throw
        // ClassCastException.
        PPTPaintFragment fragment = (PPTPaintFragment) fm.findFragmentByTag("FRAG_PPT_PAINT");
        if (fragment == null) {
            fragment = newInstance();

            FragmentTransaction beginTransaction = FragmentNavigator.beginTransaction(fm);
            beginTransaction.add(id, fragment, "FRAG_PPT_PAINT");
            beginTransaction.commit();
        }
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppt_paint, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Consume clicks so they don't reach views underneath
        view.setOnClickListener(v -> {

        });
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
