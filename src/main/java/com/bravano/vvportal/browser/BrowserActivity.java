/*
 * Shows a web page from the SERVICE_URL intent extra in a WebView. When the page's entity carries
 * a bgmUrl, it also adds a background-music bar driven by a bound MultimediaService. onCreate
 * reads the intent and the shared BaseApplication.bookEvent, derives the service-type flags,
 * restores saved state, builds the WebView and loads the URL, then sets up the music bar and the
 * service binding, in that order. Most service callbacks that touch views run on the UI thread and
 * return early unless isServiceActive matches this page's music. A media control fragment under
 * one fixed tag is shown, hidden on touch and removed through EventBus events, while page start
 * and end go to the statistics and point services.
 */
package com.bravano.vvportal.browser;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.NewsExpand;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.database.dao.UserDbHelper;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;
import com.bravano.vvportal.entity.BookEvent;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.bridge.JsBridge;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.event.BookChangeEvent;
import com.bravano.vvportal.multimedia.event.CreateMediaCtlEvent;
import com.bravano.vvportal.multimedia.event.RemoveCtlEvent;
import com.bravano.vvportal.multimedia.event.ServiceConnectedEvent;
import com.bravano.vvportal.multimedia.event.ServiceDisconnectedEvent;
import com.bravano.vvportal.multimedia.lrc.LrcLine;
import com.bravano.vvportal.multimedia.lrc.SubtitleItem;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.playback.PlaybackListener;
import com.bravano.vvportal.multimedia.video.MultimediaCtlFragment;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.ViewUtils;
import com.bravano.vvportal.statistic.CourseStatistics;
import com.bravano.vvportal.statistic.StatisticService;
import com.bravano.vvportal.ui.helper.SeekCalculator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserActivity extends BaseActivity implements MultimediaCtlFragment.MediaHost, View.OnClickListener, DownloadListener {

    /**
     * Maps a control-fragment tag to whether its control bar is showing. showMediaFragment puts
     * true, removeMediaFragment and removeAllCtl drop entries, and pause/resumeMediaControl only
     * act while the key exists, so touches before the fragment is first shown change nothing.
     */
    private HashMap<String, Boolean> fragmentShown = new HashMap<>();

    @BindView(R.id.coorlayout_browser)
    CoordinatorLayout coorLayout;
    @BindView(R.id.abl_browser)
    AppBarLayout abl;
    @BindView(R.id.root_browser)
    View root;
    @BindView(R.id.rl_service_title)
    View rlLegacy;
    @BindView(R.id.pft_service)
    PopupFragmentTitle pft;

    @BindView(R.id.btn_service_dismiss)
    View btnDismiss;
    @BindView(R.id.btn_service_refresh)
    View btnRefresh;
    @BindView(R.id.btn_service_return)
    ImageView btnReturn;
    @BindView(R.id.rrpb_browser)
    RoundRectProgressBar rrpb;

    @BindView(R.id.btn_service_up)
    ImageView btnUp;
    @BindView(R.id.btn_service_share)
    View btnShare;
    @BindView(R.id.container_webview_browser)
    ViewGroup containerWebView;
    @BindView(R.id.container_bgm_service)
    View containerBGM;
    @BindView(R.id.btn_service_bgm_playing)
    ImageView btnStart;
    @BindView(R.id.btn_service_bgm_stop)
    ImageView btnStop;
    @BindView(R.id.sb_service_bgm)
    SeekBar seekBar;
    @BindView(R.id.tv_service_playback_start)
    TextView tvBGMStart;
    @BindView(R.id.tv_service_playback_last)
    TextView tvBGMLast;
    @BindView(R.id.tv_service_playback_title)
    TextView tvBGMTitle;
    @BindView(R.id.touch_layer_browser)
    TouchHelperView touchLayer;
    
    @BindView(R.id.mask)
    View maskView;
    
    @BindInt(R.integer.seek_bar_max)
    int maxProgress;

    private WebView webView;

    /**
     * Set once sendServiceRequest has synced the service record, so it runs at most once per page;
     * it is kept across recreation through the saved bundle.
     */
    private boolean hasSendReq;

    /**
     * Picks the title bar: true uses the PopupFragmentTitle, false uses the legacy row with
     * dismiss, refresh, up and share buttons.
     */
    private boolean babyStatus;

    /**
     * Class name plus creation time, so it differs per instance; onDestroy cancels the
     * application's requests carrying this tag.
     */
    private String instanceTag;
    /**
     * Taken from BaseApplication.bookEvent and may be null; after recreation it is replaced by the
     * copy in the saved bundle when hasServiceInfo is true.
     */
    private BookEvent webUrlEntity;

    private String serviceUrl;
    private boolean isServiceType3;
    private boolean hasServiceInfo;
    private boolean isServiceType6;
    private boolean isServiceType1;
    /**
     * Both default to -1 when the extra is missing; initFields treats -1 in either as "no service
     * info".
     */
    private int serviceId;
    private int serviceType;

    /**
     * Non-null only between onServiceConnected and unbindPlayback, so every use checks for null
     * first.
     */
    private MultimediaService multimediaService;
    /**
     * Set true as soon as bind is requested, before the connection arrives, and reset only by
     * unbindMediaService.
     */
    private boolean isBound;
    private PlaybackListener playbackListener;

    private String bvKey;

    private Handler handler;

    /**
     * Tracks onPause/onResume so the playback error dialog is not shown while the activity is in
     * the background.
     */
    private boolean isPaused;

    /**
     * True while the user drags the seek bar, so progress reports from the service do not move the
     * thumb under the finger.
     */
    private boolean isSeeking;
    
    /**
     * Last progress value the user dragged to; it is turned into a player position only when the
     * drag ends.
     */
    private int seekPosition;

    private ValueAnimator secondaryAnimator;

    /**
     * Total music length formatted for the "remaining" label; it stays null when bgmDuration is
     * not a number.
     */
    private String bgmRemainTime;
    
    /**
     * Records a play tap made before the service was connected; onServiceConnected consumes it and
     * clears it.
     */
    private boolean pendingPlay;

    /**
     * Marks the item as praised, greys out the button and stores the count. Because of the
     * pre-increment, an upCount of 5 becomes 6 both in the entity and in the stored row.
     */
    @OnClick(R.id.btn_service_up)
    public void onUpClick() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (webUrlEntity != null && (canSendUp(webUrlEntity.newsId, webUrlEntity.newsType))) {
            webUrlEntity.isUp = true;
            updateUpButton(webUrlEntity);
            UserDbHelper.updateUpCount(webUrlEntity.newsId, webUrlEntity.newsType, ++webUrlEntity.upCount, webUrlEntity.memberId);
        }
    }

    /**
     * A news item is praised once per member: false when this member's praise is already stored.
     */
    private boolean canSendUp(int newsId, int newsType) {
        return !UserDbHelper.isUp(newsId, newsType, webUrlEntity.memberId);
    }

    /**
     * shareNews does not read its argument, so null is enough here.
     */
    @OnClick(R.id.btn_service_share)
    public void doShare() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        shareNews(null);
    }

    /**
     * A praised item gets the selected icon and a non-clickable button, so the same member cannot
     * send a second praise from this screen.
     */
    public void updateUpButton(BookEvent entity) {
        if (entity.isUp) {
            btnUp.setImageResource(R.mipmap.btn_news_up_selected);
            btnUp.setClickable(false);
        } else {
            btnUp.setImageResource(R.mipmap.btn_news_up_def);
            btnUp.setClickable(true);
        }
    }

    private void bindClickListeners() {
        btnRefresh.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        btnDismiss.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // In baby status the popup title replaces the legacy row, and its return action goes
        // through the same web-history-then-close path as the back key.
        if (babyStatus) {
            pft.setVisibility(View.VISIBLE);
            rlLegacy.setVisibility(View.GONE);
            pft.setupTitle();
            pft.setPTFReturnCallback(this::goBackOrFinish);
        } else {
            pft.setVisibility(View.GONE);
            rlLegacy.setVisibility(View.VISIBLE);
            updateButtonVisibility();
            ImageLoader.with(this).load(R.mipmap.service_bgm_play).into(btnStart);
        }
        webView = new NestedScrollWebView(this);
        containerWebView.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebViewHelper.configureWebView(webView);
        WebViewHelper.initWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                WebViewHelper.updateProgress(newProgress, rrpb);
            }
        });
        // Service pages read from the WebView cache first and fall back to the network.
        if (hasServiceInfo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setDownloadListener(this);
        // Exposes the bridge to page scripts as "CourseWebInterface". Methods marked
        // @JavascriptInterface are called off the UI thread, so closeWebPage hops to runOnUiThread
        // before touching the activity.
        webView.addJavascriptInterface(new JsBridge() {
            @JavascriptInterface
            public void closeWebPage() {
                runOnUiThread(() -> closePage());
            }

            @JavascriptInterface
            public void onFormCommit() {
                // Runs on the bridge thread; requestFormCommitPoint only reads fields and starts a
                // point task, so it does not post to the UI thread.
                requestFormCommitPoint();
            }
        }, "CourseWebInterface");
    }

    /**
     * Awards points for a form commit only on non-course pages: service type 1 gives point type 4,
     * type 3 gives type 5, and any other type, or a null entity, gives nothing.
     */
    private void requestFormCommitPoint() {
        if (webUrlEntity != null) {
            if (webUrlEntity.chapter == null || webUrlEntity.course == null) {
                int pointType;
                if (isServiceType1) {
                    pointType = 4;
                } else if (isServiceType3) {
                    pointType = 5;
                } else {
                    return;
                }
                PointIntentService.startPointTask(pointType, 0);
            }
        }
    }

    /**
     * Routing only: http and https URLs load inside the WebView, and any other scheme goes to an
     * ACTION_VIEW intent.
     */
    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true for other schemes stops the WebView from trying to load them itself.
            // For example, a "tel:" link opens a matching app and finishes this page, or shows a
            // toast when no app accepts it.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            } else {
                Intent referrerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (BrowserLauncher.startIntentSafely(BrowserActivity.this, referrerIntent)) {
                    finish();
                } else {
                    showToastRes(R.string.sts_14021);
                }
                return true;
            }
        }


    }

    /**
     * Downloads are not handled in the WebView; the URL is handed to an external ACTION_VIEW
     * handler, and the result is ignored.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        BrowserLauncher.startIntentSafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    
    /**
     * Fills the title and total time from the entity and wires the seek bar. Each user drag step
     * updates the labels and the service's current position through seekToProgress, and the real
     * player seek happens only once the drag ends.
     */
    private void initBgmControls() {
        containerBGM.setVisibility(View.VISIBLE);
        if (webUrlEntity != null) {
            ViewUtils.setText(tvBGMTitle, webUrlEntity.bgmTitle);
            try {
                // Only the returned formatted text is used; it is kept for resetBgmLabels. A
                // non-numeric bgmDuration lands in the catch and leaves bgmRemainTime unchanged.
                bgmRemainTime = TimeFormatUtil.setTime((TextView) null, Integer.parseInt(webUrlEntity.bgmDuration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic setProgress calls also fire this listener; the fromUser check
                    // keeps them from being treated as user seeks.
                    if (fromUser) {
                        seekPosition = progress;
                        seekToProgress(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isSeeking = false;
                    // A duration of 0 means the player has no media length yet, so no seek is
                    // sent. Otherwise SeekCalculator turns the bar value into a player position
                    // using the service's seek scale.
                    if (multimediaService != null && multimediaService.getDuration() != 0) {
                        int seek = SeekCalculator.calculate(seekPosition, multimediaService.getSeekScale(), multimediaService.getDuration());
                        multimediaService.seek(seek);
                    }
                }
            });
        }
    }

    /**
     * Puts the bar back to its start: elapsed "00:00", progress 0 and the full length as
     * remaining, so a stored "03:20" shows as "-03:20".
     */
    private void resetBgmLabels() {
        tvBGMLast.setText(String.format("-%s", bgmRemainTime));
        ViewUtils.setText(tvBGMStart, "00:00");
        seekBar.setProgress(0);
    }

    /**
     * Must run after loadDataFromIntent, because it reads serviceId and serviceType. For example,
     * id 12 with type 6 gives hasServiceInfo and isServiceType6; a missing id gives all flags
     * false. The three type flags exclude each other.
     */
    private void initFields() {
        instanceTag = BrowserActivity.class.getSimpleName() + System.currentTimeMillis();

        hasServiceInfo = serviceId != -1 && serviceType != -1;
        isServiceType6 = hasServiceInfo && serviceType == 6;
        isServiceType1 = hasServiceInfo && serviceType == 1;
        isServiceType3 = hasServiceInfo && serviceType == 3;
        
        // Created in onCreate, so it posts to the main thread; onDestroy clears its queue.
        handler = new Handler();
        
        initPlaybackListener();
    }
    
    private void initViews() {
        // A touch on the overlay hides the media control bar, and lifting the finger shows it
        // again, through the fragmentShown state.
        touchLayer.setCallback(new TouchHelperView.TouchCallback() {
            @Override
            public void onTouchStart() {
                pauseMediaControl(getSupportFragmentManager());
            }

            @Override
            public void onTouchEnd() {
                resumeMediaControl(getSupportFragmentManager());
            }
        });
        
        // Without a bgmUrl the bar is collapsed but the service is still bound inside
        // hideBgmContainer, so onServiceConnected can show controls for media the service already
        // holds.
        if (webUrlEntity == null || TextUtils.isEmpty(webUrlEntity.bgmUrl)) {
            hideBgmContainer();
        } else {
            initBgmControls();
            resetBgmLabels();

            // startPlaybackService sets the service's bgmUrl before binding, so isServiceActive
            // already matches this page when the first callbacks arrive.
            startPlaybackService();
        }
        
        containerBGM.getVisibility();
        
        abl.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
        });
    }

    /**
     * Besides GONE, shrinks the bar's layout params to height 1 with no margins, then binds the
     * service anyway.
     */
    private void hideBgmContainer() {
        containerBGM.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containerBGM.getLayoutParams();
        params.height = 1;
        params.topMargin = 0;
        params.bottomMargin = 0;
        bindMediaService();
    }

    /**
     * Dismiss is always shown. Refresh is shown on plain pages, but on service pages only for type
     * 6 with refresh enabled on the entity. For example, a type 1 service page hides refresh. Up
     * and share appear only when there is both service info and an entity.
     */
    private void updateButtonVisibility() {
        btnDismiss.setVisibility(View.VISIBLE);
        if (hasServiceInfo) {
            btnRefresh.setVisibility(isServiceType6 && webUrlEntity != null
                    && webUrlEntity.isRefreshEnabled() ? View.VISIBLE : View.GONE);
        } else {
            btnRefresh.setVisibility(View.VISIBLE);
        }
        if (hasServiceInfo && webUrlEntity != null) {
            updateNewsButtons(webUrlEntity);
        } else {
            btnUp.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
    }

    /**
     * A flag equal to 1 shows the button; any other value hides it.
     */
    public void updateNewsButtons(BookEvent entity) {
        if (entity.upEnabled == 1) {
            btnUp.setVisibility(View.VISIBLE);
            updateUpButton(entity);
        } else {
            btnUp.setVisibility(View.GONE);
        }
        
        if (entity.shareEnabled == 1) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
        }
    }

    /**
     * Reads webUrlEntity.bgmUrl, so callers need a non-null entity. The static URL must be set
     * before binding, because isServiceActive compares against it.
     */
    private void startPlaybackService() {
        MultimediaService.setBgmUrl(webUrlEntity.bgmUrl);
        bindMediaService();
    }
    
    /**
     * Builds one listener instance that onServiceConnected adds and unbindPlayback removes. The
     * isServiceActive check in most callbacks keeps events about other media from changing this
     * page's music bar.
     */
    private void initPlaybackListener() {
        playbackListener = new PlaybackListener() {
            public void onServiceReady() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStart() {
                // Starts the animated secondary progress; onPlayerReady stops it. It is driven by
                // a timer, not by buffer data.
                startSecondaryProgress();
            }

            @Override
            public void disablePlayButton() {
                runOnUiThread(() -> {
                    if (!isServiceActive()) return;
                    disablePlaybackButtons();
                });
            }

            @Override
            public void onPlaybackEnd() {

            }

            public void onTimerFinished() {

            }

            @Override
            public void onProgressChanged(int i) {
                runOnUiThread(() -> {
                    if (!isServiceActive()) return;
                    // While the user drags, service progress is ignored; otherwise the bar and
                    // labels follow the player.
                    if (!isSeeking) {
                        seekBar.setProgress(i);
                        seekToProgress(i);
                    }
                });
            }

            @Override
            public void onPlayerReady() {
                runOnUiThread(() -> {
                    if (!isServiceActive()) return;
                    // Once the player is ready, the placeholder secondary progress is cleared and
                    // the buttons and bar are brought in line with the service's real state.
                    stopSecondaryProgress();
                    updatePlayButtons();
                    if (multimediaService != null) {
                        syncProgress();
                    }
                });
            }

            public void onTimerChanged(int i) {

            }

            public void onNextUnavailable() {

            }

            @Override
            public void onSpeedChanged(int i) {

            }

            public void onPreviousUnavailable() {

            }

            @Override
            public void onTrackStart(Chapter chapter) {

            }

            @Override
            public void onTrackUpdate(Chapter chapter) {

            }

            public void onPlaylistChanged(int position) {
                runOnUiThread(() -> {

                });
            }

            public void onExitFullScreen() {

            }

            @Override
            public void onPlaybackPaused() {
                runOnUiThread(() -> {
                    if (!isServiceActive()) return;
                    updatePlayButtons();
                });
            }

            @Override
            public void onTrackChanged(Chapter chapter) {
                runOnUiThread(() -> {

                });
            }
            
            @Override
            public void updatePlayButton() {
                runOnUiThread(() -> {
                    if (!isServiceActive()) return;
                    updatePlayButtons();
                });
            }

            @Override
            public void onScrubbing(int i) {

            }

            @Override
            public void onBufferChanged(int i) {

            }

            @Override
            public void enablePlayButton() {
                runOnUiThread(() -> {
                    if (!isServiceActive()) return;
                    enablePlaybackButtons();
                });
            }

            @Override
            public void onError(int i) {

            }

            public void onDestroyed() {

            }

            @Override
            public void onPlaybackResumed() {
                runOnUiThread(() -> {
                    if (!isServiceActive()) return;
                    updatePlayButtons();
                });
            }

            public void onRelease() {

            }

            @Override
            public void showErrorAlert(boolean error) {
                runOnUiThread(() -> {
                    if (!isServiceActive()) return;
                    updatePlayButtons();
                    // Shows the error dialog only for a real error while the activity is in the
                    // foreground; the buttons are refreshed in either case.
                    if (error && !isPaused) {
                        AlertDialogFragment.newInstance("ALERT_VIDEO_ERROR", null,
                                getString(R.string.sts_20002), getString(R.string.sts_14028), null,
                                true, true)
                                .show(getSupportFragmentManager(), "ALERT_VIDEO_ERROR");
                    }
                });
            }

            public void onScreenUnlocked() {

            }

            public void onScreenLocked() {

            }

            // Reports audio-only, non-fullscreen playback to the service.
            @Override
            public boolean isVideoMode() {
                return false;
            }

            @Override
            public boolean isFullScreen() {
                return false;
            }

            public void onIndexChanged(int position, int totalCount) {
            }

            @Override
            public void onSubtitleChanged(LrcLine lrcLine, Chapter chapter) {

            }

            @Override
            public void onSubtitleUpdate(SubtitleItem subtitleItem) {

            }

            @Override
            public void onVolumeChanged(Integer integer) {

            }

            public void onAudioFocusLost() {

            }

            public void onRepeatModeChanged(int progress) {

            }

            public void onCountdownTick(int i) {
                runOnUiThread(() -> {

                });
            }

            public void onFullScreen() {

            }
        };
    }

    /**
     * True only in bgm mode, and only when the service has no URL or holds this page's bgmUrl.
     * With a null webUrlEntity it is true only when the service holds no URL.
     */
    private boolean isServiceActive() {
        String currentBookId = MultimediaService.getBgmUrl();
        return MultimediaService.isBgmMode() && (TextUtils.isEmpty(currentBookId) || (webUrlEntity != null && currentBookId.equals(webUrlEntity.bgmUrl)));
    }

    /**
     * Animates the secondary progress from 0 to 98% of the seek scale over 6 seconds. With a scale
     * of 1000, an animated value of 0.49 sets it to 490. If an animator already exists, it is
     * cancelled and dropped, and the method calls itself once to start a fresh one from 0.
     */
    private void startSecondaryProgress() {
        if (secondaryAnimator == null) {
            secondaryAnimator = ValueAnimator.ofFloat(0.0f, 0.98f)
                    .setDuration(6000L);
            secondaryAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            secondaryAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                if (multimediaService != null) {
                    seekBar.setSecondaryProgress((int) (multimediaService.getSeekScale() * value));
                }
            });
            secondaryAnimator.start();
        } else {
            secondaryAnimator.cancel();
            secondaryAnimator = null;
            startSecondaryProgress();
        }
    }

    /**
     * Converts the service's current position in milliseconds into seek-bar units with
     * toSeekPosition, then sets the bar and the labels from that value.
     */
    private void syncProgress() {
        if (!isServiceActive()) return;
        if (multimediaService != null) {
            int anInt = multimediaService.getDuration();
            int seek = TimeFormatUtil.toSeekPosition(multimediaService.getCurrentPosition(), anInt, multimediaService.getSeekScale());
            seekBar.setProgress(seek);
            seekToProgress(seek);
        }
    }

    /**
     * Turns a bar value into milliseconds, stores it as the service's current position and updates
     * both labels in seconds. For example, a 200000 ms duration and a 50000 ms position show as
     * 200 s total and 50 s elapsed. It does nothing until the service is bound and reports a
     * non-zero duration.
     */
    private void seekToProgress(int progress) {
        if (multimediaService == null) {
            return;
        }
        int duration = multimediaService.getDuration();
        if (duration != 0) {
            int seek = SeekCalculator.calculate(progress, multimediaService.getSeekScale(), duration);
            multimediaService.setCurrentPosition(seek);
            TimeFormatUtil.setTime(tvBGMStart, seek);
            TimeFormatUtil.showRemainTime(tvBGMLast, duration / 1000, seek / 1000);
        }
    }

    /**
     * Cancels the animation but keeps the animator object, so the next startSecondaryProgress goes
     * through its restart branch.
     */
    private void stopSecondaryProgress() {
        if (secondaryAnimator != null) {
            secondaryAnimator.cancel();
            seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * A paused service shows the play button; playing, or no service at all, shows the stop
     * button. INVISIBLE keeps both in the layout so the bar does not shift.
     */
    private void updatePlayButtons() {
        if (multimediaService != null && multimediaService.isPaused()) {
            btnStop.setVisibility(View.INVISIBLE);
            btnStart.setVisibility(View.VISIBLE);
        } else {
            btnStop.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.INVISIBLE);
        }
    }

    private void disablePlaybackButtons() {
        btnStop.setClickable(false);
        btnStart.setClickable(false);
    }

    /**
     * Also called from unbindPlayback, so the buttons are not left unclickable after the service
     * goes away.
     */
    private void enablePlaybackButtons() {
        btnStop.setClickable(true);
        btnStart.setClickable(true);
    }


    /**
     * Handles both music buttons. Without a service it requests a bind and sets pendingPlay. In
     * bgm mode with nothing loaded it restarts playback and shows controls. When loaded and
     * prepared it toggles play and pause. When loaded but unprepared, or outside bgm mode,
     * initToast re-prepares with autoplay.
     */
    @OnClick({R.id.btn_service_bgm_stop, R.id.btn_service_bgm_playing})
    public void onPlaybackClick() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (multimediaService != null) {
            if (MultimediaService.isBgmMode()) {
                if (!multimediaService.isBgmLoaded()) {
                    restartPlayback();

                    showMediaControls();
                } else {
                    if (multimediaService.isBgmPrepared()) {
                        multimediaService.togglePlayback();
                    } else {
                        initToast();
                    }
                }
            } else {
                initToast();
            }
        } else {
            // If a bind is already pending, bindMediaService does nothing, but pendingPlay is
            // still set and is applied when the connection arrives.
            startPlaybackService();
            pendingPlay = true;
        }
    }

    /**
     * Switches the service into bgm mode and hands it this page's course and chapter, then picks
     * the start path. A stopped but unfinished player is restarted, any other held media is
     * played, and with no media the service prepares first. It reads webUrlEntity.chapter, so it
     * needs a non-null entity.
     */
    private void restartPlayback() {
        MultimediaService.enterBgmMode();

        stopServiceFor();

        MultimediaService.setChapter(webUrlEntity.chapter);
        if (multimediaService != null) {
            if (multimediaService.hasMedia()) {
                if (multimediaService.hasPlayer() && multimediaService.isStopped() && !multimediaService.isCompleted()) {
                    multimediaService.restart();
                } else {
                    multimediaService.play();
                }
            } else {
                multimediaService.prepare();
            }
        }
    }

    /**
     * The disconnect event and listener removal happen only for a real binding, but isBound is
     * cleared in every case.
     */
    private void unbindMediaService() {
        if (isBound) {
            MultimediaService.unbind(this, serviceConnection);
            EventBus.getDefault().post(new ServiceDisconnectedEvent("MEDIA_CTL_TAG.BROWSER_ACTIVITY"));
            unbindPlayback();
        }
        isBound = false;
    }


    private void unbindPlayback() {
        if (multimediaService != null) {
            multimediaService.removeListener(playbackListener);
            enablePlaybackButtons();
            multimediaService = null;
        }
    }

    /**
     * isBound is set immediately rather than in onServiceConnected, so a second call made while
     * connecting does not bind twice.
     */
    private void bindMediaService() {
        if (!isBound) {
            MultimediaService.bind(this, serviceConnection);
        }
        isBound = true;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder localBinder) {
            // The cast to LocalBinder assumes the service runs in this process and returns its own
            // instance.
            MultimediaService.LocalBinder binder = (MultimediaService.LocalBinder) localBinder;
            multimediaService = binder.getService();
            if (multimediaService != null) {

                enablePlaybackButtons();

                multimediaService.addListener(playbackListener);

                // The branches order as follows. Media not in bgm mode gets controls for that
                // media. Loaded bgm gets controls, and syncs the bar if prepared or only sets the
                // course if not. Unloaded bgm sets the course, shows controls and syncs. Any bgm
                // case then honours a pending play.
                if (multimediaService.hasMedia()) {

                    if (!MultimediaService.isBgmMode()) {
                        
                        showMediaControls();
                    } else {
                        if (multimediaService.isBgmLoaded()) {
                            showMediaControls();
                            if (multimediaService.isBgmPrepared()) {
                                syncProgress();
                            } else {
                                stopServiceFor();
                            }
                        } else {
                            stopServiceFor();
                            showMediaControls();
                            syncProgress();
                        }
                        if (pendingPlay) {
                            pendingPlay = false;
                            restartPlayback();
                            showMediaControls();
                        }
                    }
                } else {
                    // With no media, the service is put into bgm mode for this page, and a play
                    // tap made while connecting starts it now.
                    MultimediaService.enterBgmMode();
                    stopServiceFor();
                    if (pendingPlay) {
                        pendingPlay = false;
                        restartPlayback();
                        showMediaControls();
                    }
                }

                // Announces the bound service under this activity's control tag.
                EventBus.getDefault().post(new ServiceConnectedEvent(multimediaService, "MEDIA_CTL_TAG.BROWSER_ACTIVITY"));

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the listener and the service reference; isBound stays true, so a later
            // bindMediaService call will not bind again.
            unbindPlayback();
            EventBus.getDefault().post(new ServiceDisconnectedEvent("MEDIA_CTL_TAG.BROWSER_ACTIVITY"));
        }
    };

    

    private void showMediaControls() {
        showMediaFragment(getSupportFragmentManager(), R.id.frag_container_media_ctl_book_store, "MEDIA_CTL_TAG.BROWSER_ACTIVITY");
    }

    /**
     * Calls purchaseItem unless the entity has a free course and purchaseWithTitle returns true.
     * purchaseWithTitle is only evaluated for a non-null free course; a null course goes straight
     * to purchaseItem.
     */
    public void shareNews(NewsExpand news) {
        if (webUrlEntity != null) {
            if (!(webUrlEntity.course != null && webUrlEntity.course.isFree() && purchaseWithTitle(webUrlEntity))) {
                purchaseItem(webUrlEntity);
            }
        }
    }

    @Override
    public MultimediaService getService() {
        // Returns the bound service, or null before connection and after unbinding.
        return multimediaService;
    }

    @Override
    public void openMediaDetail() {

    }

    @Override
    public void dismissMedia() {

    }

    @Override
    public void resetMedia() {

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void playSingle(CourseInfo info) {

    }

    /**
     * Stops playback, posts a released RemoveCtlEvent, which this activity's own removeAllCtl also
     * receives, then unbinds, leaves bgm mode and resets the music labels.
     */
    @Override
    public void closeMedia() {
        if (multimediaService != null) {
            multimediaService.stop();
        }
        postMediaControlState(true);

        unbindMediaService();

        MultimediaService.exitBgmMode();

        resetBgmLabels();
    }

    /**
     * Only with a bound service: sets bgm mode and the course, releases the current player, sets
     * this page's chapter, turns on autoplay and posts a BookChangeEvent.
     */
    void initToast() {
        if (multimediaService != null) {
            MultimediaService.enterBgmMode();
            stopServiceFor();

            multimediaService.release();

            MultimediaService.setChapter(webUrlEntity.chapter);
            multimediaService.setAutoPlay(true);

            postMediaRelease();
        }
    }

    @Override
    public void playQueue(CourseInfo info, ArrayList<Chapter> list, Chapter target) {

    }


    private void loadUrl(String url) {
        webView.loadUrl(url);
        webView.requestFocus();
    }

    /**
     * Needs both a network and service info. The flag is set only after those checks pass, so a
     * first attempt without a network leaves the refresh button able to retry, while a successful
     * call blocks every later one.
     */
    private void sendServiceRequest() {
        if (NetworkUtils.isNetworkAvailable() && hasServiceInfo) {
            if (hasSendReq) return;
            hasSendReq = true;
            BrowserLauncher.syncServiceRecord(serviceId, serviceType);
        }
    }

    /**
     * Mirrors onSaveInstanceState, which writes these keys only for service pages; it must run
     * after initFields has computed hasServiceInfo.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (hasServiceInfo) {
                hasSendReq = savedInstanceState.getBoolean("HAS_SEND_REQ");
                webUrlEntity = (BookEvent) savedInstanceState.getSerializable("WEB_URL_ENTITY");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data and the derived flags must exist before any view or WebView setup below
        // reads them.
        loadDataFromIntent();
        int flag = 0;
        if (serviceUrl != null) {
            URL url = null;
            try {
                url = new URL(serviceUrl);
                String host = url.getHost();
                // An exact host match shows the mask and skips ClickGuard registration; a null or
                // malformed URL leaves flag at 0.
                if (!TextUtils.isEmpty(host) && host.equals("qr-stage.portal.example")) {
                    flag = 1;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_service);
        // Binds the @BindView fields; every view access below depends on this running after
        // setContentView.
        ButterKnife.bind(this);
        if (flag == 1) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
            ClickGuard.register(this);
        }
        initFields();
        restoreState(savedInstanceState);
        initWebView();
        bindClickListeners();
        loadUrl(serviceUrl);
        //after load Page
        sendServiceRequest();
        initViews();
        EventBus.getDefault().register(this);
        // Page-start statistics are sent only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            reportPageStart();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStartTask() {

        //统计webview页面
        if (webUrlEntity != null && webUrlEntity.chapter != null && webUrlEntity.course != null) {
            StatisticService.startReadStatistic((Context) this, webUrlEntity.course, (CourseInfo) null, bvKey);
            StatisticService.startChapterStatistic(this, webUrlEntity.course, webUrlEntity.chapter, bvKey);
        }
    }

    @Override
    protected void onStopTask() {
        if (webUrlEntity != null && webUrlEntity.chapter != null && webUrlEntity.course != null) {
            StatisticService.stopReadStatistic(this, webUrlEntity.course, null, bvKey, webUrlEntity.chapter);
        }
    }

    @Override
    protected void onDestroy() {
        // Announces the close, cancels this instance's tagged requests, tears down the WebView and
        // the service binding, clears pending handler messages and leaves EventBus.
        BroadcastHelper.send(new Intent("quit_service_activity"));
        BaseApplication.instance.cancelRequestByTag(instanceTag);
        releaseWebView();
        //取消绑定服务
        unbindMediaService();

        handler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    private void releaseWebView() {
        if (webView != null) {
            WebViewHelper.destroyWebView(webView);
            webView = null;
        }
    }

    /**
     * The entity comes from a shared BaseApplication field. closePage clears it, so the next
     * launch does not reuse it.
     */
    private void loadDataFromIntent() {
        Intent data = getIntent();
        serviceUrl = data.getStringExtra("SERVICE_URL");
        // A missing id or type reads as -1, which initFields uses to mark a page without service
        // info.
        serviceId = data.getIntExtra("SERVICE_ID", -1);
        serviceType = data.getIntExtra("SERVICE_TYPE", -1);
        bvKey = data.getStringExtra("KEY_BV");
        webUrlEntity = BaseApplication.instance.bookEvent;
        babyStatus = data.getBooleanExtra("KEY_BABY_STATUS", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only service pages save state; the entity is stored as a Serializable, so BookEvent has
        // to support serialization.
        if (hasServiceInfo) {
            outState.putBoolean("HAS_SEND_REQ", hasSendReq);
            outState.putSerializable("WEB_URL_ENTITY", webUrlEntity);
        }
    }

    /**
     * For a paid online course chapter, records a start event and stops there; bvKey must then
     * hold a decimal number, or Long.parseLong throws. Otherwise a type 6 service page starts
     * point task 3.
     */
    private void reportPageStart() {
        if (webUrlEntity != null) {
            if (webUrlEntity.chapter != null && webUrlEntity.course != null
                    && !webUrlEntity.course.isOffline() && !webUrlEntity.course.isFree()) {
                CourseStatistics.record(true, webUrlEntity.course.id, webUrlEntity.course.companyId, 0, Long.parseLong(bvKey),
                        webUrlEntity.course.isSingle(), webUrlEntity.course.bookType, 1, webUrlEntity.course.getStatType());
                return;
            }
            if (hasServiceInfo) {
                if (isServiceType6) {
                    PointIntentService.startPointTask(3, 0);
                } else if (isServiceType1) {
                }
            }
        }
    }

    /**
     * Needs an entity with both chapter and course. The end event is recorded only for paid online
     * courses, while pending records are uploaded for any such chapter page.
     */
    private void reportPlaybackEnd() {
        if (webUrlEntity == null || webUrlEntity.chapter == null || webUrlEntity.course == null) {
            return;
        }
        if (!webUrlEntity.course.isOffline() && !webUrlEntity.course.isFree()) {
            CourseStatistics.record(false, webUrlEntity.course.id, webUrlEntity.course.companyId, 0, Long.parseLong(bvKey),
                    webUrlEntity.course.isSingle(), webUrlEntity.course.bookType, 1, webUrlEntity.course.getStatType());
        }
        RecordIntentService.uploadRecords();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    private void goBackOrFinish() {
        // The back key and the return button step back through web history first, and close the
        // page only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    private void closePage() {
        // super.onBackPressed finishes the activity, but finish does not destroy it at once, so
        // the reporting and cleanup below still run.
        super.onBackPressed();
        reportPlaybackEnd();
        postPlaybackPaused();
        // Clears the shared entity so the next launch does not pick up this page's data.
        BaseApplication.instance.bookEvent = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //重新加载网页
            case R.id.btn_service_refresh:
                // Reload also retries the service record sync, which the hasSendReq guard lets
                // through only if it has not succeeded yet.
                webView.reload();
                sendServiceRequest();
                break;
            case R.id.btn_service_return:
                goBackOrFinish();
                break;
            //关闭网页
            case R.id.btn_service_dismiss:
                closePage();
                break;
        }
    }

    /**
     * Only passes the entity's course to the service; with a null entity nothing happens.
     */
    void stopServiceFor() {
        if (webUrlEntity != null) {
            MultimediaService.setCourse(webUrlEntity.course);
        }
    }

    /**
     * Adds or re-shows the control fragment and marks its bar as showing.
     */
    public void showMediaFragment(FragmentManager fm, int container, String fragTag) {
        addMediaFragment(fm, container, fragTag);
        fragmentShown.put(fragTag, true);
    }

    public void removeMediaFragment(FragmentManager fm, String fragTag) {
        MultimediaCtlFragment ctlFrag = (MultimediaCtlFragment) fm.findFragmentByTag(fragTag);
        if (ctlFrag != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(ctlFrag);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state; the map entry is dropped only when a fragment was found.
            transaction.commitAllowingStateLoss();
            fragmentShown.remove(fragTag);
        }
    }

    /**
     * Hides a showing bar and records it as hidden; the resume method below does the reverse. Both
     * ignore tags that are absent from fragmentShown.
     */
    private void pauseMediaControl(FragmentManager fm) {
        Boolean showed = fragmentShown.get("MEDIA_CTL_TAG.BROWSER_ACTIVITY");
        if (showed != null) {
            if (showed) {
                MultimediaCtlFragment ctl = (MultimediaCtlFragment) fm.findFragmentByTag("MEDIA_CTL_TAG.BROWSER_ACTIVITY");
                if (ctl != null) {
                    ctl.hideCtlBar();
                }
            }
            fragmentShown.put("MEDIA_CTL_TAG.BROWSER_ACTIVITY", false);
        }
    }

    private void resumeMediaControl(FragmentManager fm) {
        Boolean showed = fragmentShown.get("MEDIA_CTL_TAG.BROWSER_ACTIVITY");
        if (showed != null) {
            if (!showed) {
                MultimediaCtlFragment ctl = (MultimediaCtlFragment) fm.findFragmentByTag("MEDIA_CTL_TAG.BROWSER_ACTIVITY");
                if (ctl != null) {
                    ctl.showCtlBar();
                }
            }
            fragmentShown.put("MEDIA_CTL_TAG.BROWSER_ACTIVITY", true);
        }
    }

    private void addMediaFragment(FragmentManager fm, int container, String fragTag) {
        FragmentTransaction transaction = fm.beginTransaction();
        // Reuses a fragment already registered under the tag; otherwise a new instance is added
        // with that tag so later lookups find it.
        MultimediaCtlFragment ctlFrag = (MultimediaCtlFragment) fm.findFragmentByTag(fragTag);
        if (ctlFrag == null) {
            transaction.add(container, MultimediaCtlFragment.newInstance(fragTag), fragTag);
        } else {
            transaction.show(ctlFrag);
        }
        transaction.commitAllowingStateLoss();
    }

    private void postPlaybackPaused() {
        // Posts a CreateMediaCtlEvent only while the service holds media.
        if (multimediaService != null && multimediaService.hasMedia()) {
            EventBus.getDefault().post(new CreateMediaCtlEvent());
        }
    }

    private void postMediaControlState(boolean released) {
        EventBus.getDefault().post(new RemoveCtlEvent(released));
    }

    private void postMediaRelease() {
        EventBus.getDefault().post(new BookChangeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAllCtl(RemoveCtlEvent event) {
        // The map is cleared before removal, so the removeMediaFragment call only has to remove
        // the fragment itself.
        fragmentShown.clear();
        removeMediaFragment(getSupportFragmentManager(), "MEDIA_CTL_TAG.BROWSER_ACTIVITY");
    }
}
