/*
 * Shows a compact playback control bar for a MultimediaService: cover, title, author, current and
 * total time, a play/pause button, and close and detail actions. The activity the fragment
 * attaches to is cast to MediaHost, hands over the service and carries out play, close, detail and
 * toast requests. The service reports through one PlaybackListener, and EventBus events bring
 * connect, disconnect, book-change and refresh notices. Listener callbacks are checked, posted to
 * the UI thread with runOnUiThread and checked again before touching views, because the state can
 * change in between. mCtlShown and mCtlState (0 while playing, 1 otherwise) are saved across
 * recreation and replayed onto the bar position and the swipe layout.
 */
package com.bravano.vvportal.multimedia.video;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.course.CourseCoverUtil;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;
import com.bravano.vvportal.image.BitmapLoader;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.event.BookChangeEvent;
import com.bravano.vvportal.multimedia.event.RefreshViewEvent;
import com.bravano.vvportal.multimedia.event.ServiceConnectedEvent;
import com.bravano.vvportal.multimedia.event.ServiceDisconnectedEvent;
import com.bravano.vvportal.multimedia.lrc.LrcLine;
import com.bravano.vvportal.multimedia.lrc.SubtitleItem;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.playback.PlaybackListener;
import com.bravano.vvportal.ui.helper.BuyDialogHelper;
import com.bravano.vvportal.ui.helper.SeekCalculator;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ImageUrlHelper;
import com.bravano.vvportal.util.ViewUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultimediaCtlFragment extends BaseFragment {

    /**
     * Stores the tag in the arguments, which are kept across recreation. onCreate reads it back
     * into mTag, and the service events use it to pick which connect and disconnect notices apply.
     */
    public static MultimediaCtlFragment newInstance(String tagKey) {
        Bundle args = new Bundle();
        args.putString(TAG_KEY, tagKey);
        MultimediaCtlFragment fragment = new MultimediaCtlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bundle keys: the tag in the arguments, then the shown flag and the swipe state in the saved
     * instance state.
     */
    private static final String TAG_KEY = "KEY_TAG";
    private static final String KEY_SHOW_STATE = "KEY_M_SHOW";
    private static final String KEY_CTL_STATE = "KEY_M_STATE";

    /**
     * Implemented by the activity the fragment attaches to. The fragment takes the service from it
     * at attach time and routes close, detail, playback and toast requests to it.
     */
    public interface MediaHost {
        void resetMedia();
        MultimediaService getService();
        void playSingle(CourseInfo course);
        void playQueue(CourseInfo course, ArrayList<Chapter> playingChapters, Chapter selectedChapter);
        boolean isBusy();
        void dismissMedia();
        void closeMedia();
        void openMediaDetail();
        void showToast(int msgId);
    }

    private Unbinder mUnbinder;

    @BindView(R.id.mcf_iv_cover)
    public ImageView mIVCover;
    @BindView(R.id.mcf_tv_title)
    public TextView mTVTitle;
    @BindView(R.id.mcf_tv_author)
    public TextView mTVAuthor;
    @BindView(R.id.mcf_tv_cur_time)
    public TextView mTVCurTime;
    @BindView(R.id.mcf_tv_total_time)
    public TextView mTVTotalTime;
    @BindView(R.id.mcf_btn_close)
    public View mBtnClose;
    @BindView(R.id.mcf_btn_play)
    public ImageView mBtnPlay;
    @BindView(R.id.mcf_swipe_layout)
    public SwipeMenuLayout mSwipeLayout;
    @BindView(R.id.mcf_rl_play)
    public View mRLPlay;
    @BindView(R.id.mcf_swipe_surface)
    public View mSwipeSurface;
    @BindView(R.id.mcf_swipe_bottom)
    public View mSwipeBottom;
    @BindView(R.id.mcf_group)
    public View mGroup;

    @BindDimen(R.dimen.multimedia_ctl_height)
    public int mGroupHeight;

    @BindDimen(R.dimen.home_cover_square_size)
    public int ivCoverSize;

    /**
     * mCtlShown records whether the bar is slid into view. mCtlState is 0 for an open swipe layout
     * and 1 for a closed one, and both are restored in onCreate.
     */
    private boolean mCtlShown;
    private int mCtlState;

    /**
     * Set when the user closes the bar or opens detail, or when the service disconnects. It makes
     * isUnavailable true so late callbacks are dropped, and it is cleared when a matching service
     * connects.
     */
    private boolean mClosing;

    private String mTag;
    private MediaHost mHost;

    /**
     * Set once onCreateView has bound the views. The EventBus handlers check it so they never
     * touch views that were not bound.
     */
    private boolean mViewCreated;

    private MultimediaService mService;

    /*
     * Service listener
     */
    private PlaybackListener mServiceListener = new PlaybackListener() {

        // One listener instance is kept so the same object goes to addListener and removeListener.
        // Callbacks the bar has no use for are empty, and the others forward to the fragment's
        // methods.
        @Override
        public void onIdle() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPlayerReady() {
            handlePlayerReady();
        }

        @Override
        public void onPlaybackFinished() {
            // Both the end of playback here and a seek state change further down only refresh the
            // play icon and the swipe state.
            MultimediaCtlFragment.this.updatePlayButton();
        }

        @Override
        public void onPlaybackEnd() {
            MultimediaCtlFragment.this.onPlaybackEnd();
        }

        @Override
        public void onTrackStart(Chapter chapter) {
            handleTrackStart(chapter);
        }

        @Override
        public void onTrackEnd() {
        }

        @Override
        public void onTrackChanged(Chapter chapter) {
            handleTrackChanged(chapter);
        }

        @Override
        public void enablePlayButton() {
            MultimediaCtlFragment.this.enablePlayButton();
        }

        @Override
        public void disablePlayButton() {
            MultimediaCtlFragment.this.disablePlayButton();
        }

        @Override
        public void onVolumeChanged(Integer currentVolume) {
        }

        @Override
        public void onPlaybackPaused() {
        }

        @Override
        public void onPlaybackResumed() {
        }

        @Override
        public void onPlaybackStopped() {
        }

        @Override
        public void updatePlayButton() {
            MultimediaCtlFragment.this.updatePlayButton();
        }

        @Override
        public void seekTo(int progress) {
            MultimediaCtlFragment.this.seekTo(progress);
        }

        @Override
        public void onProgressChanged(int progress) {
        }

        @Override
        public void onBufferChanged(int progress) {
        }

        @Override
        public void onMediaListenModeChanged(int mode) {
        }

        @Override
        public void onSpeedChanged(int speed) {
        }

        @Override
        public void onDurationChanged(int duration) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void showErrorAlert(boolean isNetAvailable) {
            handleErrorAlert(isNetAvailable);
        }

        @Override
        public void shouldPause() {
        }

        @Override
        public void shouldStop() {
        }

        @Override
        public void onError(int mediaError) {
        }

        @Override
        public void showLoadError() {
            MultimediaCtlFragment.this.showLoadError();
        }

        @Override
        public void showPlayError() {
            MultimediaCtlFragment.this.showPlayError();
        }

        @Override
        public void onPlayerState(int state) {
        }

        @Override
        public void onScrubbing(int position) {
        }

        @Override
        public void onTrackUpdate(Chapter chapter) {
            handleTrackUpdate(chapter);
        }

        @Override
        public void onSeekStateChanged() {
            MultimediaCtlFragment.this.updatePlayButton();
        }

        // This listener always reports that it is neither in video mode nor full screen.
        @Override
        public boolean isVideoMode() {
            return false;
        }

        @Override
        public boolean isFullScreen() {
            return false;
        }

        @Override
        public void onCloseRequested() {
            MultimediaCtlFragment.this.onCloseRequested();
        }

        @Override
        public void onSubtitleChanged(LrcLine currentLrc, Chapter chapter) {
        }

        @Override
        public void onSubtitleUpdate(SubtitleItem subtitleItem) {
        }
    };

    /**
     * 视图
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before setupViews and bindService touch them. bindService registers
        // the listener and fills in the UI, and mViewCreated is set last so the EventBus handlers
        // know the views are ready.
        View view = inflater.inflate(R.layout.fragment_multimedia_ctl, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        setupViews();
        disableClick(mSwipeLayout);
        bindService();
        EventBus.getDefault().register(this);
        mViewCreated = true;
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host context must implement MediaHost or the cast throws ClassCastException. The
        // service taken here is used if present and is replaced when a ServiceConnectedEvent
        // arrives.
        mHost = (MediaHost) context;
        setService(mHost.getService());
    }

    /**
     * 参数、状态: read before the view is made, which starts shown or hidden as they say.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mTag = args.getString(TAG_KEY);
        }

        // A fresh fragment starts with the bar shown and state 0 (swipe layout open); a recreated
        // one takes both values from the saved bundle.
        if (savedInstanceState != null) {
            mCtlShown = savedInstanceState.getBoolean(KEY_SHOW_STATE);
            mCtlState = savedInstanceState.getInt(KEY_CTL_STATE);
        } else {
            mCtlShown = true;
            mCtlState = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_SHOW_STATE, mCtlShown);
        outState.putInt(KEY_CTL_STATE, mCtlState);
    }

    /**
     * 事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // Swiping by hand is turned off, so the swipe layout opens and closes only from code.
        mSwipeLayout.setSwipeEnable(false);

        // Animates the bar to its saved position: offset 0 when shown, or mGroupHeight below when
        // hidden.
        if (mCtlShown) showCtlBar();
        else hideCtlBar();

        applySwipeState();

        // Touches that no child handles are consumed here, so they stop at the bar instead of
        // reaching views behind it.
        mGroup.setOnTouchListener((view, motionEvent) -> true);
    }

    @Override
    public void onResume() {
        super.onResume();
        applySwipeState();
    }

    @OnClick(R.id.mcf_btn_close)
    public void clickCloseBtn() {
        // ClickGuard drops rapid repeat taps. mClosing is set before closeMedia so callbacks
        // arriving during or after the close are ignored by isUnavailable.
        if (ClickGuard.isFastClick()) return;
        mClosing = true;
        mHost.closeMedia();
    }

    @OnClick(R.id.mcf_rl_play)
    public void clickCtlBar() {
        if (ClickGuard.isFastClick()) return;
        // Opening the detail view also counts as closing: the bar stops reacting to callbacks
        // until a service connects again.
        mClosing = true;
        mHost.openMediaDetail();
    }

    @OnClick(R.id.mcf_btn_play)
    public void clickPlayBtn() {
        if (ClickGuard.isFastClick()) return;

        if (mService != null) {
            // The swipe state is chosen from isPlaying read after the toggle. Playing opens the
            // layout and sets 0; paused closes it and sets 1. The icon is not changed here;
            // updatePlayButton does that.
            mService.togglePlayback();

            if (mService.isPlaying()) {
                mSwipeLayout.open();
                mCtlState = 0;
            } else {
                mSwipeLayout.close();
                mCtlState = 1;
            }
        }
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(RefreshViewEvent event) {
        applySwipeState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookChange(BookChangeEvent event) {
        // Ignored until the views exist. Otherwise it reloads title, author, times and cover for
        // the new book and re-enables the controls.
        if (mViewCreated) {
            refreshUi();
            enablePlayButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceConnected(ServiceConnectedEvent event) {
        // A bar tagged MEDIA_CTL_TAG.BROWSER_ACTIVITY accepts only events that carry its own tag,
        // while a bar with any other tag accepts every connect event. For example, mTag "A" with
        // event tag "B" passes, but the browser-tagged bar ignores event tag "B".
        if (!mTag.equals("MEDIA_CTL_TAG.BROWSER_ACTIVITY") || event.tag.equals(mTag)) {
            mClosing = false;
            setService(event.service);

            // The listener is added here only when the view already exists. Before that,
            // bindService in onCreateView adds it for the service stored just above.
            if (mViewCreated) {
                refreshUi();
                enablePlayButton();
                event.service.addListener(getServiceListener());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceDisconnected(ServiceDisconnectedEvent event) {
        // This filter tests the event's tag. An event tagged MEDIA_CTL_TAG.BROWSER_ACTIVITY is
        // handled only by the bar with that tag, while events with other tags reach every bar.
        // Nothing happens when no service is held.
        if (!event.tag.equals("MEDIA_CTL_TAG.BROWSER_ACTIVITY") || event.tag.equals(mTag)) {
            if (mService != null) {
                mClosing = true;
                mService.removeListener(getServiceListener());
                setService(null);
            }
        }
    }

    /**
     * 清除
     */
    @Override
    public void onDestroyView() {

        // Views are unbound, the listener is removed and EventBus is unregistered before the base
        // class tears down, so service callbacks and events stop once the views are gone.
        mUnbinder.unbind();
        unbindService();
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Drops the host and service references so they are not held after the fragment leaves its
        // activity.
        mHost = null;
        setService(null);
        super.onDetach();
    }

    /**
     * interface
     */
    private void handlePlayerReady() {

        // Checked before posting and again inside the posted block, because closing or service
        // release can happen in between.
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;

            updatePlayButton();

            Chapter chapter = getCurrentTrack();

            // Progress and seeking run only when the service reports itself active or a chapter is
            // playing. getSeekPosition turns the current position into a seek value, and
            // seekToPosition converts it back, seeks the service and writes the resulting time.
            if (MultimediaService.isServiceActive() || chapter != null) {
                updateProgress();
                seekToPosition(getSeekPosition());
            }
        });
    }

    private void handleTrackChanged(Chapter track) {
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;

            // Resets the current time label and shows the new track's total time, then reloads
            // title, author, cover and current time.
            updateDuration(track);
            updateProgress();
        });
    }

    private void handleTrackStart(Chapter chapter) {
        if (isUnavailable()) return;
        // playTrack checks availability itself once it runs on the UI thread.
        getActivity().runOnUiThread(() -> playTrack(chapter));
    }

    private void handleTrackUpdate(Chapter chapter) {
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;
            updateDuration(chapter);
        });
    }

    private void seekTo(int progress) {
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;
            seekToPosition(progress);
        });
    }

    private void onPlaybackEnd() {
        // Only mClosing is checked here, not service release, so the end of playback still
        // refreshes the bar and resets the host's media while the service reports itself released.
        if (isClosing()) return;

        getActivity().runOnUiThread(() -> {
            if (isClosing()) return;
            refreshUi();
            mHost.resetMedia();
        });
    }

    private void handleErrorAlert(boolean isNetAvailable) {
        if (isClosing()) return;

        getActivity().runOnUiThread(() -> {
            if (isClosing()) return;

            // The button is refreshed for every error, but the dialog appears only when the
            // network is available.
            updatePlayButton();

            if (!isNetAvailable) return;

            // Showing a DialogFragment after the state has been saved throws
            // IllegalStateException, so the dialog is skipped then.
            if (!isStateSaved()) {
                AlertDialogFragment.newInstance("ALERT_VIDEO_ERROR", null, getString(R.string.sts_20002), getString(R.string.sts_14028), null, true, true)
                        .show(getActivity().getSupportFragmentManager(), "ALERT_VIDEO_ERROR");
            }
        });
    }

    private void showLoadError() {
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;
            mHost.showToast(R.string.sts_17009);
        });
    }

    private void showPlayError() {
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;
            mHost.showToast(R.string.sts_17004);
        });
    }

    public void setService(MultimediaService service) {
        mService = service;
    }

    public PlaybackListener getServiceListener() {
        return mServiceListener;
    }

    public Chapter getCurrentTrack() {

        if (isUnavailable()) return null;

        return mService != null ? mService.getPlayingChapter() : null;
    }

    /**
     * Returns 0 when unavailable, when nothing is active or playing, or when there is no service.
     * When the service reports a duration of 0, the chapter's own duration is used; for example,
     * service duration 0 with chapter.duration 300 passes 300 to toSeekPosition.
     */
    public int getSeekPosition() {

        if (isUnavailable()) return 0;

        int position = 0;

        Chapter chapter = getCurrentTrack();
        if (MultimediaService.isServiceActive() || chapter != null) {

            if (mService != null) {
                int duration = mService.getDuration();
                if (duration == 0 && chapter != null) {
                    duration = chapter.duration;
                }
                position = TimeFormatUtil.toSeekPosition(mService.getCurrentPosition(),
                        duration, mService.getSeekScale());
            }
        }
        return position;
    }

    public int getPosition() {

        if (isUnavailable()) return 0;

        int position = 0;
        if (mService != null) {
            position = mService.getCurrentPosition();
        }
        return position;
    }

    /**
     * Converts a seek value back to a player position with SeekCalculator, using the service's
     * seek scale and duration, and seeks there. No seek happens when the duration is 0. Returns
     * the service's current position after the attempt, or 0 without a service or when
     * unavailable.
     */
    public int scrubTo(int scrubPos) {

        if (mService != null) {

            if (isUnavailable()) return 0;

            if (MultimediaService.isServiceActive() || getCurrentTrack() != null) {
                int duration = mService.getDuration();
                if (duration != 0) {
                    int seekPos = SeekCalculator.calculate(scrubPos, mService.getSeekScale(), duration);
                    mService.seek(seekPos);
                }
            }
        }
        return getPosition();
    }

    public void seekToPosition(int progress) {

        if (isUnavailable()) return;

        int position = scrubTo(progress);
        // The current-time label shows the position the player reports after seeking, not the
        // requested value.
        TimeFormatUtil.setTime(mTVCurTime, position);
    }

    public void refreshUi() {

        if (isUnavailable()) return;

        updateProgress();
        // The icon refresh is posted to the swipe layout's queue for 300 ms later and rechecks
        // availability when it runs; the controls are enabled at once.
        mSwipeLayout.postDelayed(this::updatePlayButton, 300);
        enablePlayButton();
    }

    /**
     * Removes this fragment's listener before dropping the service, so the service no longer calls
     * back into it.
     */
    public void unbindService() {
        if (mService != null) {
            mService.removeListener(getServiceListener());
        }
        setService(null);
    }

    public void bindService() {
        // Without a service the UI refresh still runs but changes nothing, because updateProgress
        // and updatePlayButton both need a service.
        if (mService != null) {
            mService.addListener(getServiceListener());
        }

        refreshUi();
        enablePlayButton();
    }

    private void updatePlayButton() {
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;
            // Playing shows the pause icon, opens the swipe layout and records state 0. Otherwise
            // it shows the play icon, closes the layout and records state 1. Without a service
            // nothing changes.
            if (mService != null) {
                if (mService.isPlaying()) {
                    mBtnPlay.setImageResource(R.mipmap.btn_multimedia_ctl_pause);
                    mSwipeLayout.open();
                    mCtlState = 0;
                } else {
                    mBtnPlay.setImageResource(R.mipmap.btn_multimedia_ctl_play);
                    mSwipeLayout.close();
                    mCtlState = 1;
                }
            }
        });
    }

    public void disablePlayButton() {
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;
            // The play button and the swipe surface are always switched together; enablePlayButton
            // reverses this.
            mBtnPlay.setClickable(false);
            mSwipeSurface.setClickable(false);
        });
    }

    public void enablePlayButton() {
        if (isUnavailable()) return;

        getActivity().runOnUiThread(() -> {
            if (isUnavailable()) return;
            mBtnPlay.setClickable(true);
            mSwipeSurface.setClickable(true);
        });
    }

    public void showCtlBar() {
        // Animates from the current offset, so a call during a running hide continues from where
        // the bar is. mCtlShown changes at once, before the animation ends, and that value is what
        // gets saved.
        ObjectAnimator.ofFloat(mGroup, "translationY", mGroup.getTranslationY(), 0).start();
        mCtlShown = true;
    }

    public void hideCtlBar() {
        // Moves the bar down by its own height, mGroupHeight, which is bound from the
        // multimedia_ctl_height dimension.
        ObjectAnimator.ofFloat(mGroup, "translationY", mGroup.getTranslationY(), mGroupHeight).start();
        mCtlShown = false;
    }

    /**
     * Replays mCtlState onto the swipe layout. It is called when the views are set up, on each
     * resume and on a RefreshViewEvent.
     */
    public void applySwipeState() {
        if (mCtlState == 0) {
            mSwipeLayout.open();
        } else {
            mSwipeLayout.close();
        }
    }

    private void pausePlayback() {
        if (isUnavailable()) return;
        if (mService != null) {
            mService.pause();
        }
    }

    private void showCover(Bitmap bitmap) {
        if (isUnavailable()) return;

        if (mIVCover != null) mIVCover.setImageBitmap(bitmap);
    }

    private void showDefaultCover() {
        if (isUnavailable()) return;

        if (mIVCover != null) mIVCover.setImageResource(R.mipmap.bg_def_multimedia);
    }

    private void updateTitle(CourseInfo course, Chapter selectedChapter) {
        // Without an active service, the selected chapter supplies title and total time. With one,
        // total time comes from the service, and the title prefers a pending chapter that differs
        // from the current one, then the current chapter, then the course author. For example,
        // pending chapter B while A plays shows B's title.
        if (!MultimediaService.isServiceActive()) {
            if (selectedChapter != null) {
                ViewUtils.setText(mTVTitle, selectedChapter.title);
                TimeFormatUtil.setTime(mTVTotalTime, selectedChapter.duration);
            }
        } else if (course != null) {
            if (mService != null) {
                int duration = mService.getDuration();
                TimeFormatUtil.setTime(mTVTotalTime, duration);
            }

            Chapter chapter = MultimediaService.getCurrentChapter();
            Chapter pendingChapter = MultimediaService.getPendingChapter();
            if (pendingChapter == null) {
                if (chapter != null) {
                    ViewUtils.setText(mTVTitle, chapter.title);
                } else {
                    ViewUtils.setText(mTVTitle, course.author);
                }
            } else {
                if (chapter != null) {
                    if (!pendingChapter.equals(chapter)) {
                        ViewUtils.setText(mTVTitle, pendingChapter.title);
                    } else {
                        ViewUtils.setText(mTVTitle, chapter.title);
                    }
                } else {
                    ViewUtils.setText(mTVTitle, course.author);
                }
            }
        }
    }

    private void updateAuthor(CourseInfo course, CourseContent playingCourse) {
        // The author line gets a "— " prefix, or is cleared when the author is empty. An inactive
        // service takes the cover from the course content's coverPath. An active one uses the
        // current course when it differs from the given course, otherwise the given course. A null
        // course (active) or null content (inactive) returns before the cover loads.
        CourseInfo currentCourse = MultimediaService.getCurrentCourse();
        String cover = null;

        if (!MultimediaService.isServiceActive()) {
            if (course != null) {
                if (TextUtils.isEmpty(course.author)) {
                    ViewUtils.setText(mTVAuthor, (String) null);
                } else {
                    ViewUtils.setText(mTVAuthor, "— " + course.author);
                }
            }

            if (playingCourse == null) return;
            cover = CourseCoverUtil.buildCoverUrl(playingCourse.coverPath);
        } else {
            if (currentCourse == null) {
                if (course == null) return;
                if (!TextUtils.isEmpty(course.author)) {
                    ViewUtils.setText(mTVAuthor, "— " + course.author);
                } else {
                    ViewUtils.setText(mTVAuthor, (String) null);
                }
                cover = ServerImageLoader.getCoverUrl(course);
            } else {
                if (course == null) return;
                if (!currentCourse.equals(course)) {
                    if (TextUtils.isEmpty(currentCourse.author)) {
                        ViewUtils.setText(mTVAuthor, (String) null);
                    } else {
                        ViewUtils.setText(mTVAuthor, "— " + currentCourse.author);
                    }
                    cover = ServerImageLoader.getCoverUrl(currentCourse);
                } else {
                    if (!TextUtils.isEmpty(course.author)) {
                        ViewUtils.setText(mTVAuthor, "— " + course.author);
                    } else {
                        ViewUtils.setText(mTVAuthor, (String) null);
                    }
                    cover = ServerImageLoader.getCoverUrl(course);
                }
            }
        }
        loadCover(cover);
    }

    private void updateDuration(Chapter chapter) {
        if (isUnavailable()) return;
        // The current time label is reset to a fixed string before the total is written. Total
        // time comes from the playing chapter's duration, or from the service's duration when no
        // chapter is playing.
        mTVCurTime.setText(R.string.sts_20001);
        Chapter _chapter = getCurrentTrack();
        if (_chapter != null) {
            TimeFormatUtil.setTime(mTVTotalTime, _chapter.duration);
        } else {
            if (mService == null) return;
            TimeFormatUtil.setTime(mTVTotalTime, mService.getDuration());
        }
    }

    private void updateProgress() {
        if (isUnavailable()) return;

        if (mService != null) {
            // Title and author use the service's pending course but the playing chapter; both
            // helpers compare these with the service's current course and chapter.
            CourseInfo course = MultimediaService.getPendingCourse();
            Chapter selectedChapter = mService.getPlayingChapter();

            CourseContent playingCourse = MultimediaService.getCourseContent();

            int position = mService.getCurrentPosition();
            TimeFormatUtil.setTime(mTVCurTime, position);

            updateTitle(course, selectedChapter);
            updateAuthor(course, playingCourse);
        }
    }

    private void loadCover(String cover) {
        if (TextUtils.isEmpty(cover)) {
            showDefaultCover();
        } else {
            // The suffix keeps this bar's square ivCoverSize bitmap under its own key, apart from
            // the plain cache key of the URL.
            String key = ImageUrlHelper.getCacheKey(cover);
            key = key + ".media.ctl";
            BitmapLoader.load(cover, key, ivCoverSize, ivCoverSize, new BitmapLoader.Callback() {
                @Override
                public void onPreview(Bitmap bitmap) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailed() {
                    // Load results may arrive after the bar has closed, so both outcomes recheck
                    // availability before touching the cover.
                    if (isUnavailable()) return;
                    showDefaultCover();
                }

                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (isUnavailable()) return;
                    showCover(bitmap);
                }
            });
        }
    }

    private void disableClick(View view) {
        // Setting any click listener makes the swipe layout clickable, so taps on it that no child
        // handles end here and do nothing.
        view.setOnClickListener(view1 -> {
        });
    }

    private boolean isClosing() {
        return mClosing;
    }

    private void closePlayer() {
        if (isUnavailable()) return;
        // Nothing is closed while the host reports itself busy. Otherwise playback is paused and
        // any open buy dialog is dismissed before the host dismisses the media.
        if (mHost.isBusy()) return;

        pausePlayback();
        BuyDialogHelper.dismissDialog(getActivity().getSupportFragmentManager());
        mHost.dismissMedia();
    }

    private void playTrack(Chapter selectedChapter) {

        if (isUnavailable()) return;
        if (mHost.isBusy()) return;

        if (mService != null) {

            // Only a pending course leads to playback, and playback is paused and the buy dialog
            // dismissed first.
            CourseInfo course = MultimediaService.getPendingCourse();
            if (course != null) {
                pausePlayback();
                BuyDialogHelper.dismissDialog(getActivity().getSupportFragmentManager());

                PeriodGoods periodGoods = course.periodGoods;
                // && binds tighter than ||, so a free course or a missing chapter plays the course
                // alone, and only a non-free course with a chapter plays the chapter list as a
                // queue. For example, free goods with chapter C still call playSingle. With no
                // course content nothing starts.
                if (periodGoods != null && periodGoods.isFree() || selectedChapter == null) {
                    mHost.playSingle(course);
                } else {
                    CourseContent playingCourse = MultimediaService.getCourseContent();
                    if (playingCourse != null) {
                        mHost.playQueue(course, (ArrayList<Chapter>) playingCourse.chapters, selectedChapter);
                    }
                }
            }
        }
    }

    private void onCloseRequested() {
        if (isUnavailable()) return;
        // closePlayer is posted to the UI thread because it dismisses a dialog through the
        // activity's fragment manager.
        getActivity().runOnUiThread(this::closePlayer);
    }

    /**
     * Guard used by every callback. It is true once closing has begun or the service reports it
     * has been released. mClosing is cleared only when the service connects again, so after a
     * close or a disconnect the fragment ignores playback callbacks until then.
     */
    private boolean isUnavailable() {
        if (mClosing) return true;
        return mService != null && mService.isReleased();
    }
}
