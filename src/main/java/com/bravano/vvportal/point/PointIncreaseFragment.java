/*
 * Shows points gained by counting the text up from 0 to the argument value over 600 ms. It then
 * posts ClosePointEvent after 2 seconds, or earlier on a tap. The Handler and animator are created
 * in onCreateView, and both close and onDestroyView use them.
 */
package com.bravano.vvportal.point;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the points just gained, counting up to them, then asks the host to close it
 * (ClosePointEvent) after a moment or on a tap.
 */
public class PointIncreaseFragment extends BaseFragment {

    private Handler handler;
    private ValueAnimator animator;

    /**
     * The value is the target of the count, not its start; the display always begins at 0.
     */
    public static PointIncreaseFragment newInstance(int startPoint) {
        Bundle args = new Bundle();
        args.putInt("KEY_POINT", startPoint);
        PointIncreaseFragment fragment = new PointIncreaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_increase, container, false);
        TextView pointText = view.findViewById(R.id.tv_point_increase);
        // Without arguments the target is 0, so the text stays at 0 and the timer still closes the
        // view.
        int points = getArguments() == null ? 0 : getArguments().getInt("KEY_POINT");
        pointText.setText(getString(R.string.point_increase, 0));
        animator = ValueAnimator.ofInt(0, points);
        animator.setDuration(600);
        animator.addUpdateListener(a -> pointText.setText(getString(R.string.point_increase, (int) a.getAnimatedValue())));
        animator.start();
        handler = new Handler();
        // A tap calls close first and removes this pending call, so the timer does not post a
        // second event.
        handler.postDelayed(this::close, 2000);
        view.setOnClickListener(v -> close());
        return view;
    }

    private void close() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new ClosePointEvent());
    }

    @Override
    public void onDestroyView() {
        // Stops the timer and the count so neither posts an event or updates text after the view
        // is gone.
        handler.removeCallbacksAndMessages(null);
        animator.cancel();
        super.onDestroyView();
    }
}
