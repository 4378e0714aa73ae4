/*
 * Hosts the video player screen: it binds the layout, hands the TextureView's Surface to the host
 * MultimediaActivity, and sizes the video view to fit the screen while keeping the aspect ratio.
 * The host activity drives playback and calls the public update methods; this fragment sends
 * clicks, seek bar drags and speed choices back to it. Its toolbars (one footer in view mode 0, a
 * header plus footer in the other modes) are shown or hidden by taps on the video, and hide again
 * after five seconds through a handler. When a toolbar appears, the subtitle line slides up so it
 * is not covered. EventBus speed events update the speed label and bring the toolbar back after
 * the speed picker closes.
 */
package com.bravano.vvportal.multimedia.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.listener.VideoPageContract;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.event.SpeedChangedEvent;
import com.bravano.vvportal.multimedia.lrc.SubtitleItem;
import com.bravano.vvportal.multimedia.playback.PlaybackSpeedFragment;
import com.bravano.vvportal.multimedia.playback.SpeedCloseEvent;
import com.bravano.vvportal.preference.SubtitlePreference;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultimediaVideoFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, VideoPageContract {

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in readState.
     */
    private static final String KEY_TOOLBAR_SHOW = "KEY_TOOLBAR_SHOW";
    private static final String KEY_BG = "KEY_BG";
    private static final String KEY_VIDEO_W = "KEY_VIDEO_W";
    private static final String KEY_VIDEO_H = "KEY_VIDEO_H";

    /**
     * Host activity, cast in onAttachContext and set to null in onDestroy, so any method that uses
     * it must not run after onDestroy.
     */
    private MultimediaActivity activity;

    @BindView(R.id.rl_multimedia_video_footer)
    View rlFooter;
    @BindView(R.id.rl_multimedia_video_download_bot)
    RelativeLayout rlDownloadBot;

    @BindView(R.id.btn_multimedia_video_return)
    View btnReturn;

    @BindView(R.id.btn_multimedia_video_play)
    ImageView btnPlay;
    @BindView(R.id.btn_multimedia_video_next)
    ImageView btnNext;
    @BindView(R.id.seek_bar_multimedia_play)
    SeekBar seekBar;
    @BindView(R.id.tv_multimedia_video_id_time_cur)
    TextView tvCurTime;
    @BindView(R.id.tv_multimedia_video_id_time_tot)
    TextView tvTotalTime;
    @BindView(R.id.btn_multimedia_video_download_bot)
    ImageView btnDownloadBot;
    @BindView(R.id.btn_multimedia_video_download_top)
    ImageView btnDownloadTop;
    @BindView(R.id.tv_multimedia_video_download_bot)
    TextView tvDownloadBot;
    @BindView(R.id.tv_multimedia_video_download_top)
    TextView tvDownloadTop;
    @BindView(R.id.btn_multimedia_video_zoom_out)
    ImageView btnZoomOut;
    @BindView(R.id.btn_multimedia_video_zoom_in)
    ImageView btnZoomIn;
    @BindView(R.id.btn_multimedia_video_subtitle)
    ImageView btnSubtitle;

    @BindView(R.id.ad_gd_play_speed_tv)
    TextView tvSpeed;

    @BindView(R.id.rl_multimedia_video_subtitle)
    View rlSubtitle;
    @BindView(R.id.multimedia_subtitle_tv)
    TextView tvSubtitle;

    @BindView(R.id.surface_parent)
    MultimediaVideoView surfaceParent;

    @BindView(R.id.root_view)
    View rootView;

    @BindView(R.id.rl_multimedia_video_full_header)
    View rlFullHeader;
    @BindView(R.id.multimedia_full_title_tv)
    TextView tvFullTitle;
    @BindView(R.id.btn_multimedia_full_subtitle)
    ImageView btnFullSubtitle;
    @BindView(R.id.rl_multimedia_video_full_footer)
    View rlFullFooter;
    @BindView(R.id.tv_ad_timer)
    TextView tvADTimer;
    @BindView(R.id.tv_ad_timer_skip)
    TextView tvADTimerSkip;
    @BindView(R.id.btn_multimedia_full_ad_zoom)
    ImageView btnADZoom;
    @BindView(R.id.group_ad_timer)
    Group groupADTimer;

    /**
     * Latest Surface built from the TextureView; attachSurface hands it to the activity again, and
     * it is null until the first texture is available.
     */
    private Surface surface;

    /**
     * Only cleared here, in onDestroyView; nothing in this class posts to it.
     */
    private Handler handler;

    private Unbinder unbinder;

    /**
     * Mirrors SubtitlePreference: it is read in readState and written back in onSubtitleClick.
     */
    public boolean subtitleEnabled;

    /**
     * Source video size in pixels, kept so refreshVideoSize and a restored state can fit the video
     * again; 0 means unknown, and fitVideoToScreen does nothing then.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Portrait margins loaded in initAnimators; they become the root view's margins and are taken
     * off the height the video may use.
     */
    private int marginBottom;
    private int marginTop;

    /**
     * True gives the video view a transparent background and false a black one; fitVideoToScreen
     * sets it to false only when the video is narrower than the space around it.
     */
    private boolean showBackground;

    // whether the subtitle has been moved up above the toolbar
    private boolean subtitleVisible;

    /**
     * Posts HideToolbarTask; onDestroyView clears it so the task never runs after the views are
     * unbound.
     */
    private Handler hideHandler;
    private HideToolbarTask hideToolbarTask;
    /**
     * Whether the toolbars should be visible; animateToolbar and updateSubtitlePosition read it,
     * so it must be set before they are called.
     */
    private boolean toolbarShown;

    private SubtitleListener subtitleListener;

    /**
     * Runnable that hides the toolbar when the auto-hide delay runs out.
     */
    class HideToolbarTask implements Runnable {

        @Override
        public void run() {
            hideToolbar();
        }
    }

    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed, so callers can check
     * that the activity has a surface to draw into.
     */
    private boolean surfaceReady = false;

    private void scheduleAutoHide() {
        // Removing the pending task first keeps at most one hide queued, so each interaction
        // restarts the full 5000 ms countdown.
        hideHandler.removeCallbacks(hideToolbarTask);
        hideHandler.postDelayed(hideToolbarTask, 5000);
    }

    private void cancelAutoHide() {
        hideHandler.removeCallbacks(hideToolbarTask);
    }

    private void toggleToolbar() {
        if (toolbarShown) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    /**
     * With the toolbar hidden, this slides the subtitle back to 0 directly, whatever
     * subtitleVisible says.
     */
    @Override
    public void refreshSubtitlePosition() {
        if (toolbarShown) {
            updateSubtitlePosition();
        } else {
            slideSubtitleDown();
        }
    }

    public void resetAutoHideTimer() {
        scheduleAutoHide();
    }

    public void restoreVideo() {
        // Resetting the TextureView means its listener must be set again, or the new surface would
        // never reach the activity.
        surfaceParent.resetTextureView();
        setupTextureListener();
    }

    public void pausePlayback() {
        // Null checks let these run after ButterKnife has unbound the views in onDestroyView.
        if (surfaceParent != null) {
            surfaceParent.onSurfaceReleased();
        }
    }

    public void startPlayback() {
        if (surfaceParent != null) {
            surfaceParent.onPlaybackStarted();
        }
    }

    public void attachSurface() {
        // Hands the activity the last Surface seen, which may be null before any texture is
        // available.
        bindSurface(surface);
    }

    private void bindSurface(Surface surface) {
        activity.setVideoSurface(surface);
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void setDownloadText(String text) {
        // The texts must be visible first, because hideDownloadTexts may have left them INVISIBLE.
        showDownloadTexts();
        ViewUtils.setText(tvDownloadBot, text);
        ViewUtils.setText(tvDownloadTop, text);
    }

    private void disableControls() {
        // Null checks cover animator callbacks that run when the views are not bound.
        if (btnZoomIn != null) btnZoomIn.setClickable(false);
        if (btnSubtitle != null) btnSubtitle.setClickable(false);
        if (btnDownloadBot != null) btnDownloadBot.setClickable(false);
    }

    private void setSurfaceSize(int width, int height) {
        // The LayoutParams are changed in place and then set back, so the view is laid out again
        // at the new size.
        ViewGroup.LayoutParams layoutParams = surfaceParent.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        surfaceParent.setLayoutParams(layoutParams);
    }

    private void enableControls() {
        if (btnZoomIn != null) btnZoomIn.setClickable(true);
        if (btnSubtitle != null) btnSubtitle.setClickable(true);
        if (btnDownloadBot != null) btnDownloadBot.setClickable(true);
    }

    private void hideToolbar() {
        // The flag is cleared first because animateToolbar and updateSubtitlePosition both choose
        // their branch from it.
        toolbarShown = false;
        animateToolbar(false);
        updateSubtitlePosition();
    }

    /**
     * Translation distances and animators, all built in initAnimators; they must exist before
     * animateToolbar is called.
     */
    private int titleBarHeight;
    private int fullFooterHeight;
    private ObjectAnimator footerFadeIn;
    private ObjectAnimator footerFadeOut;
    private ObjectAnimator fullFooterSlideIn;
    private ObjectAnimator fullFooterSlideOut;
    private ObjectAnimator fullHeaderSlideIn;
    private ObjectAnimator fullHeaderSlideOut;

    private void initAnimators() {
        // Needs bound views, so it runs after ButterKnife.bind; the header moves by titleBarHeight
        // and the full footer by fullFooterHeight, so each slides fully off screen.
        marginBottom = getResources().getDimensionPixelSize(R.dimen.vp_multimedia_margin_b_plus);
        marginTop = getResources().getDimensionPixelSize(R.dimen.vp_multimedia_margin_t_plus_title);
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        fullFooterHeight = getResources().getDimensionPixelSize(R.dimen.rl_multimedia_footerfullscreen_h);
        footerFadeIn = ObjectAnimator.ofFloat(rlFooter, "alpha", 0, 1).setDuration(300);
        footerFadeOut = ObjectAnimator.ofFloat(rlFooter, "alpha", 1, 0).setDuration(300);
        fullFooterSlideIn = ObjectAnimator.ofFloat(rlFullFooter, "translationY", fullFooterHeight, 0).setDuration(300);
        fullFooterSlideOut = ObjectAnimator.ofFloat(rlFullFooter, "translationY", 0, fullFooterHeight).setDuration(300);
        fullHeaderSlideIn = ObjectAnimator.ofFloat(rlFullHeader, "translationY", -titleBarHeight, 0).setDuration(300);
        fullHeaderSlideOut = ObjectAnimator.ofFloat(rlFullHeader, "translationY", 0, -titleBarHeight).setDuration(300);
    }

    public static MultimediaVideoFragment newInstance() {
        // The arguments Bundle is empty; nothing in this class reads it.
        Bundle args = new Bundle();
        MultimediaVideoFragment fragment = new MultimediaVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The portrait footer fade-in blocks its controls while it runs and frees them at end or
     * cancel. Fade-out keeps them blocked in all three callbacks, so buttons on a footer at alpha
     * 0 cannot be clicked.
     */
    private void attachAnimatorListeners() {
        footerFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                disableControls();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                enableControls();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                enableControls();
            }
        });

        footerFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                disableControls();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                disableControls();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                disableControls();
            }
        });
    }

    private void readState(Bundle savedInstanceState) {

        subtitleEnabled = SubtitlePreference.isSubtitleEnabled();

        if (savedInstanceState != null) {
            toolbarShown = savedInstanceState.getBoolean(KEY_TOOLBAR_SHOW, true);
            showBackground = savedInstanceState.getBoolean(KEY_BG, true);
            videoWidth = savedInstanceState.getInt(KEY_VIDEO_W);
            videoHeight = savedInstanceState.getInt(KEY_VIDEO_H);
        } else {
            toolbarShown = false;
            showBackground = true;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multimedia_video, container, false);
        // Binding has to come first, since every later step touches the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Consuming every touch on the root keeps touches from reaching whatever lies behind this
        // fragment.
        view.setOnTouchListener((v, event) -> true);

        readState(savedInstanceState);
        // Animators must exist before setupToolbar, which calls animateToolbar through
        // applyViewMode.
        initAnimators();
        // True on first creation, and it reaches animateToolbar as its instant flag, so the
        // toolbar starts hidden with no animation. After a restore with toolbarShown true, it
        // fades or slides back in and auto-hide starts.
        setupToolbar(savedInstanceState == null);
        if (savedInstanceState != null) restoreVideo();
        setupListeners();
        attachAnimatorListeners();
        // After a restore this refits the saved video size; on first creation both sizes are 0, so
        // it returns at once.
        fitVideoToScreen(videoWidth, videoHeight);
        // Paired with the unregister at the start of onDestroyView.
        EventBus.getDefault().register(this);

        return view;
    }

    public void showDownloadIcon() {
        showDownloadButtons();
        btnDownloadBot.setImageResource(R.mipmap.btn_multimedia_video_download);
        btnDownloadTop.setImageResource(R.mipmap.btn_multimedia_video_download);
    }

    private void setupListeners() {
        setupTextureListener();
        // This fragment is the size-change listener through the VideoPageContract it implements.
        surfaceParent.setVideoViewSizeChangeListener(this);
        // Taps on the video toggle the toolbar unless the activity is in full screen video; after
        // a toggle that hides it, the pending auto-hide is dropped, because hideToolbar does not
        // cancel it.
        surfaceParent.setVideoViewGestureListener(() -> {
            if(!activity.isFullScreenVideo()) {
                toggleToolbar();
                if (!toolbarShown) {
                    cancelAutoHide();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
    }

    // view mode 0 shows the normal footer, any other value the full screen header and footer
    private void animateToolbar(boolean instant) {
        // Instant always takes the hide branch and sets the hidden position at once, so instant
        // true never shows the toolbar. With instant false, toolbarShown picks between animating
        // out and animating in.
        if (!toolbarShown || instant) {
            if (activity.landscape == 0) {
                if (instant) {
                    rlFooter.setAlpha(0F);
                } else {
                    footerFadeOut.start();
                }
            } else {
                if (instant) {
                    rlFullHeader.setTranslationY(-titleBarHeight);
                } else {
                    fullHeaderSlideOut.start();
                }
                if (instant) {
                    rlFullFooter.setTranslationY(fullFooterHeight);
                } else {
                    fullFooterSlideOut.start();
                }
            }
        } else {
            if (activity.landscape == 0) {
                footerFadeIn.start();
            } else {
                fullHeaderSlideIn.start();
                fullFooterSlideIn.start();
            }
            // Only showing starts the auto-hide countdown.
            scheduleAutoHide();
        }
    }

    private void updateBackground() {
        surfaceParent.setBackgroundColor(showBackground ? Color.TRANSPARENT : Color.BLACK);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupToolbar(boolean animate) {
        updateSubtitleButtons();
        applyViewMode(animate);
        updateBackground();
        // These listeners consume touches on the toolbars, so a tap on a toolbar does not also
        // reach the views behind it.
        rlFullHeader.setOnTouchListener((v, event) -> true);
        rlFullFooter.setOnTouchListener((v, event) -> true);
        rlFooter.setOnTouchListener((v, event) -> true);
        MultimediaActivity.updateSpeedText(tvSpeed);
    }

    /**
     * Compares the room below the subtitle with the activity's offset. Example: video view bottom
     * 900, subtitle bottom 880 and offset 60 give a gap of 20, which is under 60, so the subtitle
     * slides up by 60. A bottom of 0 means no layout yet, so it also slides up.
     */
    private void updateSubtitlePosition() {
        int bottom = rlSubtitle.getBottom();
        boolean titleHidden = surfaceParent.getBottom() - bottom < activity.getSubtitleOffset();
        if (toolbarShown) {
            if (bottom != 0 && !titleHidden) {
                return;
            }
            slideSubtitleUp();
            subtitleVisible = true;
        } else if (subtitleVisible) {
            slideSubtitleDown();
            subtitleVisible = false;
        }
    }

    private void slideSubtitleUp() {
        // Starting from the current translation lets a new slide pick up where an unfinished one
        // left off.
        final float startY = rlSubtitle.getTranslationY();
        ObjectAnimator.ofFloat(rlSubtitle, "translationY", startY, -activity.getSubtitleOffset()).setDuration(300).start();
    }

    private void slideSubtitleDown() {
        final float startY = rlSubtitle.getTranslationY();
        ObjectAnimator.ofFloat(rlSubtitle, "translationY", startY, 0).setDuration(300).start();
    }

    private void updateSubtitleButtons() {
        if (subtitleEnabled) {
            btnSubtitle.setImageResource(R.mipmap.btn_multimedia_video_subtitle_selected);
            btnFullSubtitle.setImageResource(R.mipmap.btn_multimedia_video_subtitle_selected);
            rlSubtitle.setVisibility(View.VISIBLE);
        } else {
            btnSubtitle.setImageResource(R.mipmap.btn_multimedia_video_subtitle_def);
            btnFullSubtitle.setImageResource(R.mipmap.btn_multimedia_video_subtitle_def);
            // INVISIBLE keeps the subtitle's layout space, so the layout does not shift when it is
            // turned on and off.
            rlSubtitle.setVisibility(View.INVISIBLE);
        }
    }

    private void setupTextureListener() {
        TextureView textureView = surfaceParent.getTextureView();

        // With no TextureView, no listener is set and surfaceReady stays as it was.
        if (textureView != null) {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    // Wraps the new texture and passes it to the activity at once, so playback can
                    // draw into it.
                    surface = new Surface(surfaceTexture);
                    surfaceReady = true;
                    bindSurface(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Clears the activity's surface before pausing, so nothing draws into a
                    // texture that is going away.
                    surfaceReady = false;
                    bindSurface(null);
                    pausePlayback();
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        }
    }

    private void hideDownloadTexts() {
        tvDownloadBot.setVisibility(View.INVISIBLE);
        tvDownloadTop.setVisibility(View.INVISIBLE);
    }

    private void showDownloadTexts() {
        tvDownloadBot.setVisibility(View.VISIBLE);
        tvDownloadTop.setVisibility(View.VISIBLE);
    }

    /**
     * Full screen layout: margins are removed and the black root fills the gaps around the video.
     */
    private void resetRootLayout() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        rootView.setBackgroundColor(Color.BLACK);
    }

    /**
     * Portrait layout: margins leave room above and below, and the root is transparent.
     */
    private void applyRootMargins() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();

        lp.setMargins(0, marginTop, 0, marginBottom);
        rootView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void showToolbar() {
        toolbarShown = true;
        animateToolbar(false);
        updateSubtitlePosition();
    }

    /**
     * While playing it shows the pause icon and also tells the video view playback has started.
     */
    public void updatePlayButton() {
        if (activity.isPlaying()) {
            btnPlay.setImageResource(R.mipmap.btn_multimedia_pause);
            startPlayback();
        } else {
            btnPlay.setImageResource(R.mipmap.btn_multimedia_play);
        }
    }

    /**
     * Outside full screen video this shows times, progress and download controls. Download state 3
     * hides the buttons, 1 or 4 shows the stop icon, and any other value shows the download icon.
     * In full screen with an active player it returns early and leaves the ad timer group alone,
     * with skip shown only while paused.
     */
    public void updateMediaInfo(Chapter chapter, final int curPos, final int progress) {
        setFullTitle(chapter.title);
        updatePlayButton();
        if(!activity.isFullScreenVideo()) {
            TimeFormatUtil.setTime(tvCurTime, curPos);
            TimeFormatUtil.setTime(tvTotalTime, chapter.duration);

            setProgress(progress);

            int state = chapter.downloadState;
            if (state == 3) {
                hideDownloadButtons();
            } else if (state != 1 && state != 4) {
                showDownloadIcon();
            } else {
                showDownloadStopIcon();
            }

            updateDownloadText();

            btnADZoom.setVisibility(View.GONE);
        } else {
            btnADZoom.setVisibility(View.VISIBLE);

            if(activity.isPlayerActive()) {
                if(activity.isPlaybackPaused()) {
                    tvADTimerSkip.setVisibility(View.VISIBLE);
                } else {
                    tvADTimerSkip.setVisibility(View.GONE);
                }
                return;
            }
        }

        // Reached in every case except the active player case in full screen.
        groupADTimer.setVisibility(View.GONE);
    }

    /**
     * The download block sits at the start of the zoom button when the track's subtitleState is 0,
     * and next to the subtitle button otherwise, including when there is no track. The old rule is
     * removed before the new one is added.
     */
    public void updateDownloadBotLayout() {
        Chapter chapter = activity.getCurrentTrack();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlDownloadBot.getLayoutParams();
        lp.removeRule(RelativeLayout.START_OF);
        lp.addRule(RelativeLayout.START_OF, chapter != null && chapter.subtitleState == 0 ? R.id.btn_multimedia_video_zoom_in : R.id.btn_multimedia_video_subtitle);
    }

    private void showDownloadButtons() {
        btnDownloadBot.setVisibility(View.VISIBLE);
        btnDownloadTop.setVisibility(View.VISIBLE);
    }

    public void hideDownloadButtons() {
        btnDownloadBot.setVisibility(View.INVISIBLE);
        btnDownloadTop.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast throws ClassCastException when the host is not a MultimediaActivity.
        activity = (MultimediaActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance runs onCreate once across configuration changes, so these handlers
        // and the task outlive each recreated view.
        setRetainInstance(true);
        handler = new Handler();
        hideHandler = new Handler();
        hideToolbarTask = new HideToolbarTask();
    }

    @OnClick({R.id.btn_multimedia_video_download_bot, R.id.btn_multimedia_video_download_top})
    void downloadClick() {
        Chapter chapter = activity.getCurrentTrack();

        // Same test as updateMediaInfo: states 1 and 4 stop the download, any other state starts
        // it; with no track only the timer is reset.
        if(chapter != null) {
            int state = chapter.downloadState;
            if (state != 1 && state != 4) {
                activity.startDownload(chapter);
            } else {
                activity.stopDownload(chapter);
            }
        }

        resetAutoHideTimer();
    }

    public void showDownloadStopIcon() {
        showDownloadButtons();
        btnDownloadBot.setImageResource(R.mipmap.btn_multimedia_video_download_stop);
        btnDownloadTop.setImageResource(R.mipmap.btn_multimedia_video_download_stop);
    }

    @OnClick(R.id.btn_multimedia_video_play)
    void playClick() {
        activity.togglePlayPause();
        resetAutoHideTimer();
    }

    @OnClick(R.id.btn_multimedia_video_next)
    void nextClick() {
        activity.playNext();
        resetAutoHideTimer();
    }

    /**
     * State 1 shows the progress as a percent: progress 42 gives "42%", where %% writes the
     * literal sign. States 4, 2 and 5 show fixed strings, any other state hides the texts, and
     * with no track the texts stay as they were.
     */
    public void updateDownloadText() {

        Chapter chapter = activity.getCurrentTrack();

        if(chapter != null) {

            switch (chapter.downloadState) {
                case 1:
                    setDownloadText(String.format(Locale.getDefault(), "%d%%", chapter.downloadProgress));
                    break;
                case 4:
                    setDownloadText(getResources().getString(R.string.sts_18001));
                    break;
                case 2:
                    setDownloadText(getResources().getString(R.string.sts_14010));
                    break;
                case 5:
                    setDownloadText(getResources().getString(R.string.sts_18007));
                    break;
                default:
                    hideDownloadTexts();
            }
        }
    }

    public void setCurrentTime(int time) {
        TimeFormatUtil.setTime(tvCurTime, time);
    }

    public void refreshVideoSize() {
        fitVideoToScreen(videoWidth, videoHeight);
    }

    /**
     * A null item clears the line and leaves the space.
     */
    public void showSubtitle(SubtitleItem subText) {
        if (subText != null) {
            tvSubtitle.setText(subText.text);
        } else {
            tvSubtitle.setText("");
        }
    }

    public void setProgress(int progress) {
        // This change reaches onProgressChanged with fromUser false, so it is never sent back to
        // the activity as a seek.
        seekBar.setProgress(progress);
    }

    public void setSecondaryProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    public void setTotalTime(int time) {
        TimeFormatUtil.setTime(tvTotalTime, time);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_TOOLBAR_SHOW, toolbarShown);
        outState.putInt(KEY_VIDEO_W, videoWidth);
        outState.putInt(KEY_VIDEO_H, videoHeight);
        outState.putBoolean(KEY_BG, showBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Teardown order: unregistering first stops events from reaching views about to be
        // unbound. Clearing the handlers stops a queued hide, and cancelling the animators runs
        // their callbacks while the views are still bound; the views are unbound only at the end.
        EventBus.getDefault().unregister(this);

        handler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
        cancelAnimator(footerFadeIn);
        cancelAnimator(footerFadeOut);
        cancelAnimator(fullFooterSlideIn);
        cancelAnimator(fullFooterSlideOut);
        cancelAnimator(fullHeaderSlideIn);
        cancelAnimator(fullHeaderSlideOut);

        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Null from here on, so no method that uses the activity may run after this.
        activity = null;

        super.onDestroy();
    }

    /**
     * Stores the size so it is saved with the state and can be refit later.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        fitVideoToScreen(videoWidth, videoHeight);
    }

    /**
     * Space is the screen width by the full screen height when landscape is 1, and otherwise the
     * height minus the margins. Video 1280x720 in 1080x1600 is wider than the space, so height
     * becomes 720*1080/1280 = 607.5, cast to 607. Video 720x1280 is narrower, so width becomes
     * 720*1600/1280 = 900 with a black background.
     */
    public void fitVideoToScreen(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        float availableWidth;
        float availableHeight;

        if (activity.landscape == 1) {
            availableHeight = ScreenUtil.getScreenHeight();
        } else {
            availableHeight = ScreenUtil.getScreenHeight() - marginBottom - marginTop;
        }

        availableWidth = ScreenUtil.getScreenWidth();

        // Reset to transparent here; only the narrower-video branch below turns it to black.
        showBackground = true;

        if (availableHeight != 0 && availableWidth != 0) {
            float ratio1 = videoWidth * 1F / videoHeight;
            float ratio2 = availableWidth * 1F / availableHeight;

            if (ratio1 < ratio2) {
                availableWidth = (videoWidth * availableHeight) / videoHeight;
                showBackground = false;
            } else if (ratio1 > ratio2) {
                availableHeight = (videoHeight * availableWidth) / videoWidth;
            }
        }

        setSurfaceSize((int) availableWidth, (int) availableHeight);
        updateBackground();

        Chapter chapter = activity.getCurrentTrack();
        CourseInfo courseInfo = activity.getCourseInfo();
        // When the track's ad has not played and the course has an ad, the timer is shown, and the
        // player state is used as the instant flag: true hides the toolbars at once.
        if(chapter != null && courseInfo != null && !chapter.adPlayed && courseInfo.hasAd()) {
            showAdTimer();
            animateToolbar(activity.getPlayerState());
        }
    }

    public void showSubtitleButtons() {
        btnSubtitle.setVisibility(View.VISIBLE);
        btnFullSubtitle.setVisibility(View.VISIBLE);
    }

    public void hideSubtitleButtons() {
        // GONE, unlike the INVISIBLE used for subtitles, frees the buttons' space in the layout.
        btnSubtitle.setVisibility(View.GONE);
        btnFullSubtitle.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_multimedia_video_zoom_in)
    public void realZoomInClick() {
        activity.realZoomClicked = true;
        activity.realZoomOrientation = 1;

        ClickGuard.lockLandscape(activity);

        resetAutoHideTimer();
    }

    @OnClick(R.id.btn_multimedia_video_zoom_out)
    public void realZoomOutClick() {
        activity.realZoomClicked = true;
        activity.realZoomOrientation = 2;

        ClickGuard.forcePortrait((Activity) activity);

        resetAutoHideTimer();
    }

    public void hideAdTimer() {
        groupADTimer.setVisibility(View.GONE);
    }

    public void showAdTimer() {
        groupADTimer.setVisibility(View.VISIBLE);
    }

    public void updateAdTimer(int seconds) {
        // Makes the group visible if it is not, so a countdown tick always shows.
        if (groupADTimer.getVisibility() != View.VISIBLE) {
            groupADTimer.setVisibility(View.VISIBLE);
        }
        // The seconds value fills the ad_timer format string.
        tvADTimer.setText(getString(R.string.ad_timer, seconds));
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * View mode 0 gives the portrait layout with margins and the normal footer; any other mode
     * gives the full screen header and footer. The activity is told the zoom state, and the
     * toolbar is then placed through animateToolbar.
     */
    public void applyViewMode(boolean animate) {
        if (activity.landscape == 0) {
            applyRootMargins();
            rlFullHeader.setVisibility(View.INVISIBLE);
            rlFullFooter.setVisibility(View.INVISIBLE);
            rlFooter.setVisibility(View.VISIBLE);
            btnADZoom.setImageResource(R.mipmap.ic_book_ad_zoom_in);
            activity.setZoomIn(false);
        } else {
            resetRootLayout();
            rlFullHeader.setVisibility(View.VISIBLE);
            rlFullFooter.setVisibility(View.VISIBLE);
            rlFooter.setVisibility(View.INVISIBLE);
            btnADZoom.setImageResource(R.mipmap.ic_book_ad_zoom_out);
            activity.setZoomIn(true);
        }

        animateToolbar(animate);
    }

    @OnClick(R.id.tv_ad_timer_skip)
    public void onADSkipClick() {
        activity.cancelSpeedAnimator();
    }

    public void clearSubtitle() {
        tvSubtitle.setText("");
    }

    public void setFullTitle(String title) {
        ViewUtils.setText(tvFullTitle, title);
    }

    @OnClick(R.id.btn_multimedia_full_ad_zoom)
    void onADZoomClick() {
        // Chooses the direction from the activity's zoom mode and changes the icon right away,
        // before the orientation change takes effect.
        if (activity.isZoomInMode()) {
            realZoomOutClick();
            btnADZoom.setImageResource(R.mipmap.ic_book_ad_zoom_out);
        } else {
            realZoomInClick();
            btnADZoom.setImageResource(R.mipmap.ic_book_ad_zoom_in);
        }
        resetAutoHideTimer();
    }

    @OnClick({R.id.btn_multimedia_video_subtitle, R.id.btn_multimedia_full_subtitle})
    void onSubtitleClick() {
        if (subtitleEnabled) {
            subtitleEnabled = false;
        } else {
            subtitleEnabled = true;
            if (subtitleListener != null) {
                subtitleListener.onSubtitleEnabled();
            }
        }
        SubtitlePreference.setSubtitleEnabled(subtitleEnabled);
        updateSubtitleButtons();
        resetAutoHideTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }
        // User drags go to the activity marked as from the user.
        activity.onProgressChanged(seekBar, progress, true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.onStartTrackingTouch(seekBar);
        // Auto-hide is paused while the thumb is held and restarted by onStopTrackingTouch, so the
        // bar cannot vanish during a drag.
        cancelAutoHide();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.onStopTrackingTouch(seekBar);
        scheduleAutoHide();
    }

    @OnClick(R.id.ad_gd_play_speed_tv)
    public void onSpeedClick() {
        // Opens the speed picker in the full video container and hides the toolbar with no
        // countdown; onSpeedClose brings it back.
        PlaybackSpeedFragment.show(getActivity().getSupportFragmentManager(), R.id.container_video_full);
        hideToolbar();
        cancelAutoHide();
    }

    /**
     * Delivered on the main thread, so the label can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangedEvent event) {
        MultimediaActivity.updateSpeedText(tvSpeed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedClose(SpeedCloseEvent event) {
        // The toolbar returns once the speed picker closes, which also starts the auto-hide
        // countdown again.
        showToolbar();
    }

    /**
     * The callback fires only when subtitles are turned on.
     */
    public interface SubtitleListener {
        void onSubtitleEnabled();
    }

    public void setSubtitleListener(SubtitleListener listener) {
        this.subtitleListener = listener;
    }

}
