/*
 * Bottom dialog offering cancel, menu and favourite actions for a course. onCreateView inflates
 * the layout, binds views through ButterKnife and slides the option group in. Each action posts
 * its own event on the default EventBus rather than calling the host directly, after ClickGuard
 * filters rapid repeat taps. The binding made in onCreateView is released in onDestroyView, so the
 * bound views are only usable between those two calls.
 */
package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.bean.event.CancelClickEvent;
import com.bravano.vvportal.bean.event.FavClickEvent;
import com.bravano.vvportal.bean.event.MenuClickEvent;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;

import org.greenrobot.eventbus.EventBus;

public class CourseOptionFragment extends BaseDialogFragment {

    /**
     * Set by ButterKnife.bind in onCreateView and cleared again on unbind; null outside the view's
     * lifetime.
     */
    @BindView(R.id.group_course_opt) ViewGroup group;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);
        initDialog();
    }

    private void initDialog() {
        getArguments();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, true);
        View view = inflater.inflate(R.layout.fragment_course_option, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Tapping outside the option group cancels; taps on the group itself are swallowed
        view.setOnClickListener(v -> onCancelClick());
        group.setOnClickListener(v -> { });
        prepareViews();
        // The animator is aimed at the group only after binding, since group is still null before
        // ButterKnife.bind runs.
        Animator animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_bot_in);
        animator.setTarget(group);
        animator.start();
        return view;
    }

    private void prepareViews() {

    }

    @Override
    protected void initWithContext(Context context) {
        BaseActivity activity = (BaseActivity) getActivity();
    }

    @OnClick(R.id.btn_course_opt_cancel)
    public void onCancelClick() {
        // Both the cancel button and a tap on the root view land here, so they share the same
        // fast-click filter; a filtered tap posts nothing.
        if (!ClickGuard.isFastClick()) {
            EventBus.getDefault().post(new CancelClickEvent());
        }
    }

    @OnClick(R.id.btn_course_opt_menu)
    public void onMenuClick() {
        if (!ClickGuard.isFastClick()) {
            EventBus.getDefault().post(new MenuClickEvent());
        }
    }

    @OnClick(R.id.btn_course_opt_fav)
    public void onFavClick() {
        if (!ClickGuard.isFastClick()) {
            EventBus.getDefault().post(new FavClickEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unbinding a second time throws IllegalStateException, so this depends on onCreateView
        // having set unbinder once for this view.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }
}
