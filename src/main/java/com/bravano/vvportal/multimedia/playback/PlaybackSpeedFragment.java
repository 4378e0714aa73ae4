/*
 * Overlay that lets the user pick one of seven playback speeds, from 0.5 to 2. The current speed
 * comes from SubtitlePreference and is highlighted by green text in night mode or by a selected
 * radio image otherwise. A tap on an option saves the new speed, posts SpeedChangedEvent on the
 * default EventBus and closes the overlay, while cancel or a tap on the background only closes it.
 * show and dismiss find the instance by TAG, so show adds a new one only when none is present, and
 * each teardown of the view posts SpeedCloseEvent.
 */
package com.bravano.vvportal.multimedia.playback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.multimedia.event.SpeedChangedEvent;
import com.bravano.vvportal.preference.SubtitlePreference;

import org.greenrobot.eventbus.EventBus;

public class PlaybackSpeedFragment extends BaseFragment {
    /**
     * Fragment tag that show adds under and that both show and dismiss search for.
     */
    private static String TAG = PlaybackSpeedFragment.class.getSimpleName();

    @BindColor(R.color.white)
    int defColor;

    @BindColor(R.color.green_2)
    int selectColor;

    @BindView(R.id.tv_media_speed_0_5)
    TextView tv05;

    @BindView(R.id.tv_media_speed_0_75)
    TextView tv075;

    @BindView(R.id.tv_media_speed_1)
    TextView tv1;

    @BindView(R.id.tv_media_speed_1_25)
    TextView tv125;

    @BindView(R.id.tv_media_speed_1_5)
    TextView tv15;

    @BindView(R.id.tv_media_speed_1_75)
    TextView tv175;

    @BindView(R.id.tv_media_speed_2)
    TextView tv2;

    @BindView(R.id.iv_media_speed_0_5)
    ImageView iv05;

    @BindView(R.id.iv_media_speed_0_75)
    ImageView iv075;

    @BindView(R.id.iv_media_speed_1)
    ImageView iv1;

    @BindView(R.id.iv_media_speed_1_25)
    ImageView iv125;

    @BindView(R.id.iv_media_speed_1_5)
    ImageView iv15;

    @BindView(R.id.iv_media_speed_1_75)
    ImageView iv175;

    @BindView(R.id.iv_media_speed_2)
    ImageView iv2;

    /**
     * Read once in onCreateView; it decides whether text colors or radio images mark the choice.
     */
    private boolean nightMode;

    /**
     * Loaded from SubtitlePreference in onCreate and overwritten by each option handler before it
     * is saved.
     */
    private float speed;

    private Unbinder unbinder;

    public static PlaybackSpeedFragment newInstance() {
        Bundle args = new Bundle();
        PlaybackSpeedFragment fragment = new PlaybackSpeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the style of the current mode is reset before the match is highlighted, and exact float
     * comparison works because the seven values are exact binary fractions; a stored value such as
     * 1.1 highlights nothing.
     */
    private void updateSpeedViews() {
        if (!nightMode) {
            iv05.setImageResource(R.mipmap.radio_def);
            iv075.setImageResource(R.mipmap.radio_def);
            iv1.setImageResource(R.mipmap.radio_def);
            iv125.setImageResource(R.mipmap.radio_def);
            iv15.setImageResource(R.mipmap.radio_def);
            iv175.setImageResource(R.mipmap.radio_def);
            iv2.setImageResource(R.mipmap.radio_def);

        } else {
            tv05.setTextColor(defColor);
            tv075.setTextColor(defColor);
            tv1.setTextColor(defColor);
            tv125.setTextColor(defColor);
            tv15.setTextColor(defColor);
            tv175.setTextColor(defColor);
            tv2.setTextColor(defColor);
        }

        if (speed == 0.5f) {
            if (nightMode) {
                tv05.setTextColor(selectColor);
            } else {
                iv05.setImageResource(R.mipmap.radio_select);
            }

        } else if (speed == 0.75f) {
            if (nightMode) {
                tv075.setTextColor(selectColor);
            } else {
                iv075.setImageResource(R.mipmap.radio_select);
            }

        } else if (speed == 1f) {
            if (nightMode) {
                tv1.setTextColor(selectColor);
            } else {
                iv1.setImageResource(R.mipmap.radio_select);
            }

        } else if (speed == 1.25f) {
            if (nightMode) {
                tv125.setTextColor(selectColor);
            } else {
                iv125.setImageResource(R.mipmap.radio_select);
            }

        } else if (speed == 1.5f) {
            if (nightMode) {
                tv15.setTextColor(selectColor);
            } else {
                iv15.setImageResource(R.mipmap.radio_select);
            }

        } else if (speed == 1.75f) {
            if (nightMode) {
                tv175.setTextColor(selectColor);
            } else {
                iv175.setImageResource(R.mipmap.radio_select);
            }

        } else if (speed == 2f) {
            if (nightMode) {
                tv2.setTextColor(selectColor);
            } else {
                iv2.setImageResource(R.mipmap.radio_select);
            }
        }
    }

    private void initSpeedViews() {
        updateSpeedViews();
    }

    public static void dismiss(FragmentManager fm) {
        // The cast throws ClassCastException if another fragment type holds this tag.
        PlaybackSpeedFragment fragment = (PlaybackSpeedFragment) fm.findFragmentByTag(TAG);
        if (fragment != null) {
            // Pops the manager's back stack instead of removing this fragment by reference.
            FragmentUtils.pop(fm);
        }
    }

    public static void show(FragmentManager fm, int id) {
        PlaybackSpeedFragment confirmFragment = (PlaybackSpeedFragment) fm.findFragmentByTag(TAG);
        // Calling show while the overlay is already present does nothing; the fragment fades in
        // and out with the alpha animations.
        if (confirmFragment == null) {
            confirmFragment = newInstance();
            FragmentUtils.add(fm, confirmFragment, id, TAG, true, R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in,
                    R.anim.alpha_out);
        }
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before any view exists, so initSpeedViews can highlight it right away.
        speed = SubtitlePreference.getSpeed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_speed, container, false);

        unbinder = ButterKnife.bind(this, view);

        nightMode = ScreenUtil.isNightMode();

        initSpeedViews();

        // Clicks on the root view, outside the options, close the overlay without changing the
        // speed.
        view.setOnClickListener(v -> onCancelClick());
        return view;
    }

    /**
     * Order: redraw, save, notify listeners, then close the overlay.
     */
    private void onSpeedClick() {
        updateSpeedViews();
        SubtitlePreference.setSpeed(speed);
        EventBus.getDefault().post(new SpeedChangedEvent(speed));
        onCancelClick();
    }

    @OnClick(R.id.tv_media_speed_0_5)
    public void on05Click() {
        speed = 0.5f;
        onSpeedClick();
    }

    @OnClick(R.id.tv_media_speed_0_75)
    public void on075Click() {
        speed = 0.75f;
        onSpeedClick();
    }

    @OnClick(R.id.tv_media_speed_1)
    public void on1Click() {
        speed = 1f;
        onSpeedClick();
    }

    @OnClick(R.id.tv_media_speed_1_25)
    public void on125Click() {
        speed = 1.25f;
        onSpeedClick();
    }

    @OnClick(R.id.tv_media_speed_1_5)
    public void on15Click() {
        speed = 1.5f;
        onSpeedClick();
    }

    @OnClick(R.id.tv_media_speed_1_75)
    public void on175Click() {
        speed = 1.75f;
        onSpeedClick();
    }

    @OnClick(R.id.tv_media_speed_2)
    public void on2Click() {
        speed = 2f;
        onSpeedClick();
    }

    @OnClick(R.id.btn_speed_cancel)
    public void onCancelClick() {
        // Needs an attached activity; getActivity returns null after detach and this call would
        // then throw.
        dismiss(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onDestroyView() {
        // Posted on every view teardown, including the one that follows a speed choice, before the
        // bindings are released.
        EventBus.getDefault().post(new SpeedCloseEvent());
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
