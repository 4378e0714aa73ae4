/*
 * Shows one two-sided lesson card as a page. Each side is a web view inside its own group, and a
 * 3D flip swaps which group is opaque. The setup values come from newInstance. The visible side
 * survives recreation through saved state or through the activity's saved page flag. EventBus
 * events drive the card: a matching page index hands the visible web view and scroll state to the
 * activity, flips the card, or loads HTML into each side, and every page-select stops this
 * fragment's recording and playback. Both RecordingViews share one MediaRecorder and one
 * MediaPlayer, so only one recording and one playback run at a time, and web pages may ask for the
 * microphone.
 */
package com.bravano.vvportal.course.ui.card;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.coursedata.PPTViewModel;
import com.bravano.vvportal.coursecard.CardViewState;
import com.bravano.vvportal.coursecard.data.model.CardData;
import com.bravano.vvportal.lesson.event.CardContentReadyEvent;
import com.bravano.vvportal.lesson.event.CardPageSelectEvent;
import com.bravano.vvportal.lesson.event.TurnClickEvent;
import com.bravano.vvportal.lesson.event.WebPageStateEvent;
import com.bravano.vvportal.customview.CourseCardWebView;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.fragment.VisibilityFragment;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.network.NetworkUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RecordingView.Callback receives both sides' record and play buttons. ValueCallback<String> is
 * the receiver for every evaluateJavascript call made by notifyWebCardState.
 */
public class CourseCardFragment extends VisibilityFragment implements RecordingView.Callback, ValueCallback<String> {
    /**
     * KEY_FLIP is used only in the saved-instance bundle; the other keys belong to the arguments
     * bundle built by newInstance.
     */
    private static final String KEY_FLIP = "5";
    private static final String KEY_PAGE_INDEX = "1";
    private static final String KEY_CARD_DATA = "3";
    private static final String KEY_RECORD_MODE = "4";
    private static final String KEY_INTERACTIVE = "6";

    private int pageIndex;

    private View rootView;
    /**
     * Both groups include the same layout, and each holds its own web container, progress bar and
     * RecordingView. ButterKnife fills them in onCreateView and nulls them again in onDestroyView.
     */
    @BindView(R.id.course_card_group_right)
    ViewGroup groupFront;
    @BindView(R.id.course_card_group_left)
    ViewGroup groupBack;
    private CourseCardWebView webViewFront;
    private CourseCardWebView webViewBack;
    private ViewGroup containerFront;
    private RoundRectProgressBar progressFront;
    private ViewGroup containerBack;
    private RoundRectProgressBar progressBack;

    private Animator flipInAnimator;
    private Animator flipOutAnimator;

    private CourseCardActivity activity;

    private CardData cardData;
    private int recordMode;

    // true when the card lacks a front or a back, so only the front web view is the current one
    private boolean frontFirst;

    // true while the front side is the visible one
    private boolean flipped;

    /**
     * When false, pushCurrentWebView never hands a web view to the activity.
     */
    private boolean interactive;

    private Unbinder unbinder;

    private RecordingView recordingFront;
    private RecordingView recordingBack;

    /**
     * Both are set to Idle in onCreate and are read only when they are passed to
     * RecordingView.setup.
     */
    private RecordingView.State frontState;
    private RecordingView.State backState;

    /**
     * Shared by both RecordingViews, so starting a recording on either side stops the one that is
     * running.
     */
    private MediaRecorder recorder;

    /**
     * One player serves both sides and both the user's recording and the reference audio;
     * playRecording replaces any existing player.
     */
    private MediaPlayer mediaPlayer;

    private PPTViewModel viewModel;
    /**
     * Created in onCreateView; onDestroyView removes all of its pending callbacks, including
     * queued content loads.
     */
    private Handler handler;

    /**
     * The same object as activity, seen through CardHost; both are set in onAttachContext.
     */
    private CardHost host;

    /**
     * Each is set when that side's page fires onPageFinished; notifyWebCardState calls JavaScript
     * on a side only after this.
     */
    private boolean frontLoaded;
    private boolean backLoaded;

    /**
     * The hosting activity implements this. onAttachContext casts getActivity() both to this
     * interface and to CourseCardActivity, so a host that isn't both throws ClassCastException.
     */
    public interface CardHost {
        void setTurnEnabled(boolean enabled);

        CardViewState getWebCardState();
    }

    /**
     * Because both groups contain the same ids, each lookup is scoped to its group; a lookup on
     * the root would return only the first match.
     */
    private void findViews() {
        containerFront = groupFront.findViewById(R.id.container_course_card_web);
        progressFront = groupFront.findViewById(R.id.rrpb_course_card_web);
        recordingFront = groupFront.findViewById(R.id.record_view);

        containerBack = groupBack.findViewById(R.id.container_course_card_web);
        progressBack = groupBack.findViewById(R.id.rrpb_course_card_web);
        recordingBack = groupBack.findViewById(R.id.record_view);
    }

    private void refreshCurrentWebView() {
        pushCurrentWebView();
    }

    @SuppressLint("CutPasteId")
    private void setupCard() {

        // Both animators live as long as the view and are retargeted on each flip. Only the
        // in-animator carries flipListener, so it fires once per flip.
        flipInAnimator = AnimatorInflater.loadAnimator(BaseApplication.instance, R.animator.rotate_in);
        flipOutAnimator = AnimatorInflater.loadAnimator(BaseApplication.instance, R.animator.rotate_out);

        flipInAnimator.addListener(flipListener);

        // Camera distance scales with screen density: at density 2.0 it is 16000 * 2 = 32000
        // pixels, and both groups get the same value so they rotate with the same perspective.
        float scale = getResources().getDisplayMetrics().density;
        float cameraDistance = 16000 * scale;

        groupBack.setCameraDistance(cameraDistance);
        groupFront.setCameraDistance(cameraDistance);

        // The isFront flag is stored as each web view's tag and read back by its progress handler.
        webViewFront = (CourseCardWebView) createWebView(containerFront, true);
        webViewBack = (CourseCardWebView) createWebView(containerBack, false);

        // When either side is missing, opacity follows which sides have content, and
        // pushCurrentWebView always picks the front web view. Otherwise opacity follows flipped.
        if (!cardData.hasFront() || !cardData.hasBack()) {
            frontFirst = true;
            applyInitialAlpha();
        } else {
            frontFirst = false;
            applyFlipState();
        }

        // Both RecordingViews report to this fragment, so every button press on either side
        // reaches the shared recorder and player below.
        recordingFront.setup(recordMode, frontState, cardData, true);
        recordingBack.setup(recordMode, backState, cardData, false);

        recordingFront.setCallback(this);
        recordingBack.setCallback(this);
    }

    /**
     * Hands the web view of the visible side to the activity: the front when the card is one-sided
     * or flipped is true, the back otherwise. It returns without doing anything if the fragment
     * isn't interactive, has no activity yet, or the chosen view was already released.
     */
    private void pushCurrentWebView() {
        if (!interactive) return;
        if (activity == null) return;
        CourseCardWebView webView;

        if (frontFirst) {
            webView = webViewFront;
            if (webView == null) return;
        } else if (flipped) {
            webView = webViewFront;
            if (webView == null) return;
        } else {
            webView = webViewBack;
            if (webView == null) return;
        }
        activity.setWebView(webView);
    }

    private void applyFlipState() {
        if (flipped) {
            groupBack.setAlpha(0f);
            groupFront.setAlpha(1f);
        } else {
            groupBack.setAlpha(1f);
            groupFront.setAlpha(0f);
        }
    }

    /**
     * A side with content is fully opaque and a missing side is fully transparent; for example, a
     * card with only a front shows groupFront at alpha 1 and groupBack at 0.
     */
    private void applyInitialAlpha() {
        if (!cardData.hasFront()) {
            groupFront.setAlpha(0);
        } else {
            groupFront.setAlpha(1);
        }

        if (!cardData.hasBack()) {
            groupBack.setAlpha(0);
        } else {
            groupBack.setAlpha(1);
        }
    }

    /**
     * onCreate reads these four values back. cardData travels as a Parcelable in the arguments
     * bundle.
     */
    public static CourseCardFragment newInstance(int pageIndex, CardData cardData, int recordMode, boolean interactive) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_INDEX, pageIndex);
        args.putParcelable(KEY_CARD_DATA, cardData);
        args.putInt(KEY_RECORD_MODE, recordMode);
        args.putBoolean(KEY_INTERACTIVE, interactive);
        CourseCardFragment f = new CourseCardFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageIndex = bundle.getInt(KEY_PAGE_INDEX);
            cardData = bundle.getParcelable(KEY_CARD_DATA);
            recordMode = bundle.getInt(KEY_RECORD_MODE);
            interactive = bundle.getBoolean(KEY_INTERACTIVE, false);
        }

        // Saved state takes priority after recreation. Otherwise the activity's saved flag is used
        // only when its saved index equals this page, and any other page starts with flipped true,
        // showing the front. For example, a saved index of 3 restores the flag on page 3, while
        // page 4 starts on its front.
        if (savedInstanceState != null) {
            flipped = savedInstanceState.getBoolean(KEY_FLIP);
        } else {
            if (activity.getSavedIndex() == pageIndex) {
                flipped = activity.getSavedFlag();
            } else {
                flipped = true;
            }
        }
        // Each time the fragment is created, both recording views start idle.
        backState = frontState = RecordingView.State.Idle;
    }

    @Override
    protected void onAttachContext(Context context) {
        host = (CardHost) getActivity();
        activity = (CourseCardActivity) getActivity();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_card_page, container, false);
        rootView.setTag(pageIndex);
        unbinder = ButterKnife.bind(this, rootView);
        // new Handler() binds to the looper of the calling thread, which is the main thread here,
        // so posted content loads run on the main thread.
        handler = new Handler();
        findViews();
        setupCard();
        // Registered only after both web views exist. It is unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to the activity, so every card page in it shares one instance,
        // and each page calls init with its own data and index.
        viewModel = new ViewModelProvider(getActivity()).get(PPTViewModel.class);
        viewModel.init(cardData, pageIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the visible side is saved; the loaded flags and recording states start fresh after
        // recreation.
        outState.putBoolean(KEY_FLIP, flipped);
    }

    @Override
    public void onDestroy() {
        // The web views are released before super. releaseWebViews nulls the fields, so the second
        // call in onDestroyView does nothing.
        releaseWebViews();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Recording and playback are stopped while their RecordingViews are still bound, so each
        // view gets its stopped callbacks.
        resetRecorders();
        releaseWebViews();

        EventBus.getDefault().unregister(this);

        // Drops any queued content load, so none runs after the view is gone.
        handler.removeCallbacksAndMessages(null);

        // Cancelling a running in-animator still calls flipListener.onAnimationEnd, which touches
        // groupFront and groupBack, so the animators are cancelled before unbind nulls those
        // fields.
        if (flipInAnimator != null) {
            flipInAnimator.cancel();
        }
        if (flipOutAnimator != null) {
            flipOutAnimator.cancel();
        }

        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Each field is nulled after it is destroyed, so a second call does nothing, and the null
     * checks elsewhere skip released views.
     */
    private void releaseWebViews() {
        if (webViewFront != null) {
            WebViewHelper.destroyWebView(webViewFront);
            webViewFront = null;
        }

        if (webViewBack != null) {
            WebViewHelper.destroyWebView(webViewBack);
            webViewBack = null;
        }
    }

    /**
     * Both sides are paused or resumed together, whichever one is showing.
     */
    @Override
    protected void onInvisible() {
        WebViewHelper.pause(webViewFront);
        WebViewHelper.pause(webViewBack);
    }

    @Override
    protected void onVisible() {
        WebViewHelper.resume(webViewFront);
        WebViewHelper.resume(webViewBack);
    }

    /**
     * Inflates the template into the given container and looks it up there, so each container
     * holds its own web_template instance.
     */
    private WebView createWebView(final ViewGroup container, final boolean isFront) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater.inflate(R.layout.web_view_template, container, true);

        final CourseCardWebView webView = container.findViewById(R.id.web_template);
        WebViewHelper.initWebView(webView);
        WebViewHelper.configureWebView(webView);
        webView.setTag(isFront);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets the web view load every navigation itself, inside the card.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            // Marks this side as loaded and re-sends the host's current card state to every loaded
            // side. A page that finishes after a WebPageStateEvent therefore still gets its hide
            // or show call.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isFront) {
                    frontLoaded = true;
                } else {
                    backLoaded = true;
                }
                if (host != null) {
                    CardViewState state = host.getWebCardState();
                    notifyWebCardState(state);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The page's media request is answered only after the app's RECORD_AUDIO runtime
                // permission has been granted or denied.
                requestMicPermission(request);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The side comes from the Boolean tag set above, and the progress goes to that
                // side's bar.
                RoundRectProgressBar p;
                //noinspection ConstantConditions
                if ((Boolean) webView.getTag()) {
                    if (progressFront == null) return;
                    p = progressFront;
                } else {
                    if (progressBack == null) return;
                    p = progressBack;
                }
                WebViewHelper.updateProgress(newProgress, p);
            }
        });
        // Exposed to page scripts as CardWebInterface, so a page can call this web view's
        // interceptTouch and releaseTouch.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void interceptTouchEvent() {
                webView.interceptTouch();
            }

            @JavascriptInterface
            public void resetTouchEvent() {
                webView.releaseTouch();
            }
        }, "CardWebInterface");
        // The activity's scrolling is disabled from the start of a touch on a card web view until
        // that touch ends.
        webView.setCallback(new CourseCardWebView.Callback() {
            @Override
            public void onTouchStart() {
                activity.disableScroll();
            }

            @Override
            public void onTouchEnd() {
                activity.enableScroll();
            }
        });
        return webView;
    }

    /**
     * Turning stays disabled until flipListener enables it again when the flip ends.
     */
    private void flipCard() {
        if (host != null) {
            host.setTurnEnabled(false);
        }
        // end() on a running in-animator runs flipListener.onAnimationEnd at once, which toggles
        // flipped before the branch below reads it. A flip started mid-flip therefore starts from
        // the side the interrupted flip was revealing.
        if (flipInAnimator.isRunning()) flipInAnimator.end();
        if (flipOutAnimator.isRunning()) flipOutAnimator.end();

        CourseCardWebView webView;
        // When flipped is true the front is showing, so the front rotates out and the back rotates
        // in. prepareForFlip is given the web view of the side that is leaving.
        if (flipped) {
            flipOutAnimator.setTarget(groupFront);
            flipInAnimator.setTarget(groupBack);
            webView = webViewFront;
        } else {
            flipOutAnimator.setTarget(groupBack);
            flipInAnimator.setTarget(groupFront);
            webView = webViewBack;
        }
        WebViewHelper.prepareForFlip(webView);

        flipInAnimator.start();
        flipOutAnimator.start();
    }

    private AnimatorListenerAdapter flipListener = new AnimatorListenerAdapter() {
        // Both groups are visible while they rotate.
        @Override
        public void onAnimationStart(Animator animation) {
            groupFront.setVisibility(View.VISIBLE);
            groupBack.setVisibility(View.VISIBLE);
        }

        // A side stays VISIBLE only if its alpha is exactly 1 when the flip ends; any other alpha
        // makes it INVISIBLE. Only after that is flipped toggled, and the new side's scroll state,
        // web view and turn text passed to the activity.
        @Override
        public void onAnimationEnd(Animator animation) {
            if (host != null) host.setTurnEnabled(true);
            if (groupFront.getAlpha() == 1) {
                groupFront.setVisibility(View.VISIBLE);
            } else {
                groupFront.setVisibility(View.INVISIBLE);
            }

            if (groupBack.getAlpha() == 1) {
                groupBack.setVisibility(View.VISIBLE);
            } else {
                groupBack.setVisibility(View.INVISIBLE);
            }
            flipped = !flipped;
            activity.setScrollState(pageIndex, flipped);
            pushCurrentWebView();
            activity.setTurnText();
        }
    };

    /**
     * Stops any recording without deleting its file, and stops any playback. Each view is told
     * both times, even when nothing was running.
     */
    private void resetRecorders() {
        stopRecording(recordingFront, false);
        stopRecording(recordingBack, false);
        stopPlayback(recordingFront);
        stopPlayback(recordingBack);
    }

    /**
     * PermissionRequest.deny exists only from API 21; the toast shows on every version.
     */
    private void onMicDenied(PermissionRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.deny();
        }
        activity.showToast(R.string.mic_deny);
    }

    /**
     * For HIDE_TOP each side gets hideCardUp, for HIDE_BOT hideCardDown, and for SHOW_ALL
     * showCard. A side is called only if its page has finished loading and its view still exists,
     * and any other state does nothing. An early return skips only the second side of the pair.
     */
    private void notifyWebCardState(CardViewState state) {
        switch (state) {
            case HIDE_TOP:
                if (frontLoaded && webViewFront != null) {
                    webViewFront.evaluateJavascript("javascript:hideCardUp()", this);
                }
                if (!backLoaded || webViewBack == null) return;
                webViewBack.evaluateJavascript("javascript:hideCardUp()", this);
                break;
            case HIDE_BOT:
                if (backLoaded && webViewBack != null) {
                    webViewBack.evaluateJavascript("javascript:hideCardDown()", this);
                }
                if (!frontLoaded || webViewFront == null) return;
                webViewFront.evaluateJavascript("javascript:hideCardDown()", this);
                break;
            case SHOW_ALL:
                if (frontLoaded && webViewFront != null) {
                    webViewFront.evaluateJavascript("javascript:showCard()", this);
                }
                if (!backLoaded || webViewBack == null) return;
                webViewBack.evaluateJavascript("javascript:showCard()", this);
                break;
            default:
        }
    }

    @Override
    public void onPlayBtnClick(RecordingView view) {
        // Plays the user's own recording only if the file exists; record=true makes the prepared
        // player report through onPlayRecordingStart.
        File file = view.getRecordingFile();
        if (file != null && file.exists()) {
            playRecording(view, Uri.fromFile(file), true);
        }
    }

    @Override
    public void onPlayDefBtnClick(RecordingView view) {
        // The reference audio URL is oss followed by defUrl, so a base "b/" and a path "a.mp3"
        // give "b/a.mp3". Nothing plays if either one is empty.
        String defUrl = view.getDefUrl();
        String oss = view.getOss();
        if (!TextUtils.isEmpty(defUrl) && !TextUtils.isEmpty(oss)) {
            playRecording(view, Uri.parse(oss + defUrl), false);
        }
    }

    @Override
    public void onStopPlayBtnClick(RecordingView view) {
        stopPlayback(view);
    }

    @Override
    public void onStopPlayDefBtnClick(RecordingView view) {
        stopPlayback(view);
    }

    /**
     * Recording starts only after the RECORD_AUDIO runtime permission is granted.
     */
    @Override
    public void onRecordBtnClick(RecordingView view, boolean record) {
        requestRecordAndStart(view, record);
    }

    @Override
    public void onStopRecordBtnClick(RecordingView view, boolean record) {
        stopRecording(view, record);
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for example
     * when it is stopped right after start. The catch then resets and releases the recorder, so
     * the field is still cleared. With del true the view's file is deleted, and the view is told
     * recording stopped whether or not a recorder was running.
     */
    public void stopRecording(RecordingView view, boolean del) {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (RuntimeException stopException) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
        if (view != null) {
            File file = view.getRecordingFile();
            if (del) {
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
            view.onRecordingStopped();
        }
    }

    /**
     * stopRecording(view, true) first releases any running recorder and deletes the file at this
     * view's path, so a new take replaces the old one. The audio is AAC in an MPEG-4 container,
     * and view.onRecordingStarted is called only once start succeeds.
     */
    private void startRecording(RecordingView view, boolean record) {
        File file = view.getRecordingFile();
        stopRecording(view, true);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
            recorder.start();
            view.onRecordingStarted();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The rationale dialog comes from the activity; a denial only shows a toast.
     */
    private void requestRecordAndStart(final RecordingView view, final boolean record) {
        AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO").rationale((context, permissions, executor) ->
                activity.showPermissionRationale(R.string.mic_request, context, permissions, executor)).onGranted(permissions -> {
            startRecording(view, record);
        }).onDenied(permissions -> {
            activity.showToast(R.string.mic_deny);
        }).start();
    }

    /**
     * The web page's request is granted or denied to match the app's runtime permission result.
     */
    private void requestMicPermission(final PermissionRequest request) {
        AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO").rationale((context, permissions, executor) ->
                activity.showPermissionRationale(R.string.mic_request, context, permissions, executor)).onGranted(permissions -> {
            grantMicPermission(request);
        }).onDenied(permissions -> {
            onMicDenied(request);
        }).start();
    }

    private void playRecording(RecordingView view, Uri uri, boolean record) {
        // The network check runs before every playback, for the local recording and the reference
        // audio alike.
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }

        // stopPlayback(null) releases the previous player without calling onPlayStopped on any
        // view.
        if (mediaPlayer != null) stopPlayback(null);

        view.onPlayLoading();

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(BaseApplication.instance, uri);
            mediaPlayer.prepareAsync();
            // When preparation completes, playback starts, and the duration in milliseconds goes
            // to the recording or reference start callback, chosen by record.
            mediaPlayer.setOnPreparedListener(player -> {
                view.onPlayPrepared();
                mediaPlayer.start();

                if (record) {
                    view.onPlayRecordingStart(player.getDuration());
                } else {
                    view.onPlayDefaultStart(player.getDuration());
                }
            });
            // On completion the player is stopped but kept; the next stopPlayback or playRecording
            // releases it.
            mediaPlayer.setOnCompletionListener(player -> {
                mediaPlayer.stop();
                view.onPlayStopped();
            });
            // Returning true marks the error as handled, so the completion listener isn't also
            // called.
            mediaPlayer.setOnErrorListener((player, what, extra) -> {
                stopPlayback(view);
                return true;
            });
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayback(null);
        }
    }

    /**
     * stop() throws IllegalStateException when the player never started, such as while it is still
     * preparing. That exception is ignored so release still runs.
     */
    private void stopPlayback(RecordingView view) {
        if (view != null) {
            view.onPlayStopped();
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * PermissionRequest and granting audio capture need API 21.
     */
    private void grantMicPermission(PermissionRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebViewHelper.grantAudioCapture(request);
        }
    }

    /**
     * Receives the results of notifyWebCardState's JavaScript calls; they are not used.
     */
    @Override
    public void onReceiveValue(String value) {

    }

    /**
     * Every registered card page applies the new state to both of its sides, not only the current
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPageStateChange(WebPageStateEvent event) {
        notifyWebCardState(event.state);
    }

    /**
     * Every card fragment receives this event. Only the selected page hands over its web view and
     * scroll state, while every page stops its recorder and player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelect(CardPageSelectEvent event) {
        if (event.pageIndex == pageIndex) {
            refreshCurrentWebView();
            activity.setScrollState(pageIndex, flipped);
        }
        resetRecorders();
    }

    /**
     * The same touch mode is applied to both sides.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtnClick(CourseCardButtonEvent event) {
        if (event.shouldInterceptTouch()) {
            webViewFront.interceptTouch();
            webViewBack.interceptTouch();
        } else {
            webViewFront.releaseTouch();
            webViewBack.releaseTouch();
        }
    }

    /**
     * Only the addressed page flips, and only when its card has a back; recording and playback
     * stop on each flip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnClick(TurnClickEvent event) {
        if (event.pageIndex == pageIndex) {
            if (cardData.hasBack()) {
                flipCard();
                resetRecorders();
            }
        }
    }

    /**
     * Loading is posted to the handler, so it runs on a later pass of the main loop. Each side
     * loads only if its view still exists and the event carries content for that side.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentReady(CardContentReadyEvent event) {
        if (event.pageIndex == pageIndex) {
            handler.post(() -> {
                if (webViewFront != null) {
                    if (event.frontContent != null) {
                        WebViewHelper.loadContent(webViewFront, event.frontContent);
                    }
                }

                if (webViewBack != null) {
                    if (event.backContent != null) {
                        WebViewHelper.loadContent(webViewBack, event.backContent);
                    }
                }
            });
        }
    }
}
