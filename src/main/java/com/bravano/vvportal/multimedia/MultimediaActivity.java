/*
 * Runs the course player screen on top of MultimediaService. onCreate builds the views and the
 * video and lyrics fragments, then binds the service, and onServiceConnected either starts a
 * session or shows the chapter already playing. The service reports back through the listener
 * field, which updates the play button, seek bar, times and playlist, and also the fragments when
 * their views exist. The course and current chapter are always read from MultimediaService's
 * static accessors. User actions go to the service or the download classes, while public methods
 * let the fragments query state and drive playback. onDestroy detaches the listener, unbinds, and
 * pauses a video unless the screen is only rotating.
 */
package com.bravano.vvportal.multimedia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.ViewerActivity;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.download.DownloadManager;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.event.RecordPullSuccessEvent;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.event.SpeedChangedEvent;
import com.bravano.vvportal.multimedia.lrc.LrcData;
import com.bravano.vvportal.multimedia.lrc.LrcFragment;
import com.bravano.vvportal.multimedia.lrc.LrcLine;
import com.bravano.vvportal.multimedia.lrc.SubtitleItem;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.playback.PlaybackListener;
import com.bravano.vvportal.multimedia.playback.PlaybackSpeedFragment;
import com.bravano.vvportal.multimedia.video.MultimediaVideoFragment;
import com.bravano.vvportal.preference.SubtitlePreference;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.ui.helper.SeekCalculator;
import com.bravano.vvportal.util.ClickGuard;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The player screen of a course session: a video page (with subtitles) for video courses, a
 * cover with controls for audio ones, the lyrics below and the chapter list on demand. It plays
 * through MultimediaService; KEY_MEDIA_OPEN_FROM_CTL keeps what the mini player was playing, and
 * KEY_MEDIA_OPEN_PLAYLIST opens with the chapter list shown.
 */
public class MultimediaActivity extends ViewerActivity implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG_VIDEO = "FRAG_MULTIMEDIA_VIDEO";
    private static final String TAG_LRC = "FRAG_MULTIMEDIA_LRC";
    /** How long the ad stands before a video course's chapter, in seconds. */
    private static final int AD_SECONDS = 5;

    public int bookId;
    /** 1 in landscape, where the video fills the screen; 0 in portrait. */
    public int landscape;
    public boolean realZoomClicked;
    public int realZoomOrientation;

    /**
     * Null until onServiceConnected and again after a disconnect, so the activity's own calls
     * check it first.
     */
    private MultimediaService service;
    private boolean bound;
    /**
     * Kept so a surface created before the service connects is handed over in onServiceConnected.
     */
    private Surface surface;
    private boolean zoomIn;
    /**
     * True while the user drags the seek bar.
     */
    private boolean seeking;
    private boolean adPlaying;
    private CountDownTimer adTimer;
    /**
     * From the KEY_MEDIA_OPEN_FROM_CTL extra. When true, onServiceConnected keeps any chapter
     * already playing.
     */
    private boolean fromCtl;

    private MultimediaVideoFragment videoFragment;
    private LrcFragment lrcFragment;

    private View titleBar;
    private TextView tvTitle;
    private TextView tvAuthor;
    private View coverView;
    private View videoContainer;
    private View lrcContainer;
    private View footer;
    private ListView playlist;
    private ArrayAdapter<Chapter> playlistAdapter;
    private ImageView btnPlay;
    private SeekBar seekBar;
    private TextView tvCurTime;
    private TextView tvTotalTime;
    private TextView tvSpeed;

    private final PlaybackListener listener = new PlaybackListener() {
        @Override
        public void onTrackChanged(Chapter chapter) {
            showTrack(chapter);
        }

        @Override
        public void onPlayerReady() {
            updatePlayViews();
        }

        @Override
        public void updatePlayButton() {
            updatePlayViews();
        }

        @Override
        public void enablePlayButton() {
            btnPlay.setEnabled(true);
        }

        @Override
        public void disablePlayButton() {
            btnPlay.setEnabled(false);
        }

        @Override
        public void onDurationChanged(int duration) {
            TimeFormatUtil.setTime(tvTotalTime, duration);
            if (videoFragment != null && videoFragment.getView() != null) videoFragment.setTotalTime(duration);
        }

        @Override
        public void onProgressChanged(int progress) {
            // Skipped during a drag so the user's thumb position and time text are not
            // overwritten.
            if (seeking) return;
            // progress is a bar value while position is a time from the service. Both also go to
            // the video fragment so its own bar and clock match.
            int position = service.getCurrentPosition();
            seekBar.setProgress(progress);
            TimeFormatUtil.setTime(tvCurTime, position);
            if (videoFragment != null && videoFragment.getView() != null) {
                videoFragment.setProgress(progress);
                videoFragment.setCurrentTime(position);
            }
        }

        @Override
        public void onBufferChanged(int percent) {
            // Buffer percent is scaled to the bar's range, multiplying before dividing: with max
            // 1000 and 45 percent, 1000*45/100 gives 450, whereas dividing first would give 0.
            int progress = seekBar.getMax() * percent / 100;
            seekBar.setSecondaryProgress(progress);
            if (videoFragment != null && videoFragment.getView() != null) videoFragment.setSecondaryProgress(progress);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (videoFragment != null && videoFragment.getView() != null) videoFragment.setVideoSize(width, height);
        }

        @Override
        public void onTrackUpdate(Chapter chapter) {
            if (lrcFragment != null && lrcFragment.getView() != null) lrcFragment.updateViewState();
            if (videoFragment != null && videoFragment.getView() != null) {
                // the chapter shown: downloaded, it has nothing more to download; failed, it can be started again
                if (chapter == getCurrentTrack() && chapter.downloadState == 3) videoFragment.hideDownloadButtons();
                if (chapter == getCurrentTrack() && chapter.downloadState == 5) videoFragment.showDownloadIcon();
                videoFragment.updateDownloadText();
            }
        }

        @Override
        public void onSubtitleChanged(LrcLine currentLrc, Chapter chapter) {
            if (lrcFragment != null && lrcFragment.getView() != null) lrcFragment.scrollToIndex(currentLrc.index);
        }

        @Override
        public void onSubtitleUpdate(SubtitleItem subtitleItem) {
            if (videoFragment != null && videoFragment.getView() != null && videoFragment.subtitleEnabled) {
                videoFragment.showSubtitle(subtitleItem);
            }
        }

        @Override
        public void onTrackStart(Chapter chapter) {
            service.playChapter(chapter);
        }

        @Override
        public void showLoadError() {
            Toast.makeText(MultimediaActivity.this, R.string.sts_17009, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showPlayError() {
            Toast.makeText(MultimediaActivity.this, R.string.sts_17004, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showErrorAlert(boolean isNetAvailable) {
            updatePlayViews();
            Toast.makeText(MultimediaActivity.this, R.string.sts_20002, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPlaybackEnd() {
            updatePlayViews();
        }

        @Override
        public void onCloseRequested() {
            finish();
        }

        @Override
        public boolean isVideoMode() {
            // The service asks the screen which mode it shows, and both answers come from the
            // pending course and the orientation.
            return isVideoCourse();
        }

        @Override
        public boolean isFullScreen() {
            return landscape == 1;
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MultimediaService.LocalBinder) binder).getService();
            service.addListener(listener);
            // The surface may still be null here, and setVideoSurface passes it on later.
            service.setSurface(surface);
            // For example, opened on chapter B while A plays: fromCtl is false and A differs from
            // the pending B, so startSession runs. Opened on A itself, the else branch shows A and
            // refreshes the state without restarting.
            Chapter playing = service.getPlayingChapter();
            // Opened from the mini player, or reopened on the chapter that plays: keep playing.
            if (playing == null || (!fromCtl && playing != MultimediaService.getPendingChapter())) {
                service.startSession();
            } else {
                showTrack(playing);
                service.refreshState();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_multimedia);
        // Both purchase-record and goods-pay pages of ViewerActivity open in the full-screen
        // container.
        purchaseRecordContainerId = R.id.container_multimedia_full;
        goodsPayContainerId = R.id.container_multimedia_full;
    }

    @Override
    public void refreshContent() {
        // Redraws the progress percentages and the highlighted chapter.
        playlistAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onLoadOrderData(BookItem bookItem, Book book, boolean isBatchOrder) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so a rotation that recreates the activity reads it again.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        fromCtl = getIntent().getBooleanExtra("KEY_MEDIA_OPEN_FROM_CTL", false);
        CourseInfo course = getCourseInfo();
        // 0 when no course is pending.
        bookId = course != null ? course.bookId : 0;

        // Views and fragments are set up before binding, because service callbacks write to them.
        initViews(course);
        initFragments();
        // The extra applies only to a fresh start, not to a recreation after rotation.
        if (savedInstanceState == null && getIntent().getBooleanExtra("KEY_MEDIA_OPEN_PLAYLIST", false)) {
            playlist.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().register(this);
        MultimediaService.bind(this, connection);
        // bound lets onDestroy unbind only when a bind was made.
        bound = true;
    }

    private void initViews(CourseInfo course) {
        titleBar = findViewById(R.id.rl_multimedia_title);
        tvTitle = findViewById(R.id.tv_multimedia_title);
        tvAuthor = findViewById(R.id.tv_multimedia_author);
        coverView = findViewById(R.id.ll_multimedia_cover);
        videoContainer = findViewById(R.id.container_multimedia_video);
        lrcContainer = findViewById(R.id.container_multimedia_lrc);
        footer = findViewById(R.id.ll_multimedia_footer);
        playlist = findViewById(R.id.lv_multimedia_playlist);
        btnPlay = findViewById(R.id.btn_multimedia_play_audio);
        seekBar = findViewById(R.id.seek_bar_multimedia_audio);
        tvCurTime = findViewById(R.id.tv_multimedia_time_cur);
        tvTotalTime = findViewById(R.id.tv_multimedia_time_tot);
        tvSpeed = findViewById(R.id.tv_multimedia_speed);

        findViewById(R.id.btn_multimedia_return).setOnClickListener(v -> onBackPressed());
        btnPlay.setOnClickListener(v -> togglePlayPause());
        findViewById(R.id.btn_multimedia_next_audio).setOnClickListener(v -> playNext());
        findViewById(R.id.btn_multimedia_playlist).setOnClickListener(v ->
                playlist.setVisibility(playlist.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        tvSpeed.setOnClickListener(v -> PlaybackSpeedFragment.show(getSupportFragmentManager(), R.id.container_multimedia_full));
        seekBar.setOnSeekBarChangeListener(this);
        updateSpeedText(tvSpeed);
        if (course != null) tvAuthor.setText(course.author);

        CourseContent content = MultimediaService.getCourseContent();
        int selectColor = ContextCompat.getColor(this, R.color.mm_highlight);
        int defColor = ContextCompat.getColor(this, R.color.mm_text);
        // The chapters are copied into a new list, so the adapter never changes the service's
        // content. An empty list stands in when no content is loaded.
        ArrayList<Chapter> chapters = content != null && content.chapters != null ? new ArrayList<>(content.chapters) : new ArrayList<>();
        playlistAdapter = new ArrayAdapter<Chapter>(this, android.R.layout.simple_list_item_1, chapters) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Chapter chapter = getItem(position);
                // Stored progress is a fraction: 0.375 becomes 37.5 and rounds to 38 percent.
                // Without a course, every row shows 0.
                int percent = course == null ? 0 : (int) Math.round(ProgressRecordStore.findChapterProgress(course.id, chapter.id) * 100);
                view.setText(getString(R.string.mm_chapter_progress, chapter.title, percent));
                // Compared by identity, so the highlight needs the same Chapter object that
                // getCurrentTrack returns.
                view.setTextColor(chapter == getCurrentTrack() ? selectColor : defColor);
                return view;
            }
        };
        playlist.setAdapter(playlistAdapter);
        playlist.setOnItemClickListener((parent, view, position, id) -> {
            // Without a connected service, a tap only closes the list.
            if (service != null) service.playChapter(playlistAdapter.getItem(position));
            playlist.setVisibility(View.GONE);
        });
        applyViewMode();
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager restores both fragments, so they are looked up
        // by tag rather than added a second time.
        videoFragment = (MultimediaVideoFragment) fm.findFragmentByTag(TAG_VIDEO);
        lrcFragment = (LrcFragment) fm.findFragmentByTag(TAG_LRC);
        // Only the video fragment is checked, since both are added together. commitNow runs the
        // transaction at once, so their views exist before onCreate goes on.
        if (videoFragment == null) {
            videoFragment = MultimediaVideoFragment.newInstance();
            lrcFragment = LrcFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.container_multimedia_video, videoFragment, TAG_VIDEO)
                    .add(R.id.container_multimedia_lrc, lrcFragment, TAG_LRC)
                    .commitNow();
        }
    }

    /**
     * Video courses show the video page (the whole screen in landscape), audio courses the cover
     * and the player's own controls.
     */
    private void applyViewMode() {
        boolean video = isVideoCourse();
        // full holds only for a video course in landscape, so an audio course in landscape keeps
        // the portrait layout.
        boolean full = video && landscape == 1;
        videoContainer.setVisibility(video ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        // MATCH_PARENT fills the screen in full mode; otherwise the container gets a fixed height
        // from the dimens.
        lp.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDimensionPixelSize(R.dimen.mm_video_height);
        videoContainer.setLayoutParams(lp);
        titleBar.setVisibility(full ? View.GONE : View.VISIBLE);
        coverView.setVisibility(video ? View.GONE : View.VISIBLE);
        lrcContainer.setVisibility(full ? View.GONE : View.VISIBLE);
        footer.setVisibility(video ? View.GONE : View.VISIBLE);
    }

    private boolean isVideoCourse() {
        CourseInfo course = getCourseInfo();
        return course != null && BookTypeUtils.isVideo(course.bookType);
    }

    private void showTrack(Chapter chapter) {
        tvTitle.setText(chapter.title);
        TimeFormatUtil.setTime(tvTotalTime, chapter.duration);
        playlistAdapter.notifyDataSetChanged();
        if (lrcFragment != null && lrcFragment.getView() != null) {
            lrcFragment.resetIndex();
            lrcFragment.clearLrc();
            lrcFragment.updateViewState();
        }
        if (videoFragment != null && videoFragment.getView() != null && isVideoCourse()) {
            CourseInfo course = getCourseInfo();
            // The ad runs once per chapter: onFinish or cancelSpeedAnimator sets adPlayed.
            if (course.hasAd() && !chapter.adPlayed) startAd(chapter);
            videoFragment.updateDownloadBotLayout();
            if (chapter.subtitleState == 0) videoFragment.hideSubtitleButtons();
            else videoFragment.showSubtitleButtons();
            videoFragment.clearSubtitle();
            // Without a service, the media info starts at position 0.
            videoFragment.updateMediaInfo(chapter, service != null ? service.getCurrentPosition() : 0, 0);
        }
        updatePlayViews();
    }

    private void updatePlayViews() {
        btnPlay.setImageResource(isPlaying() ? R.mipmap.btn_multimedia_pause : R.mipmap.btn_multimedia_play);
        if (videoFragment != null && videoFragment.getView() != null && isVideoCourse()) videoFragment.updatePlayButton();
    }

    private void startAd(Chapter chapter) {
        // Cancelling first keeps two countdowns from running when chapters change quickly.
        if (adTimer != null) adTimer.cancel();
        adPlaying = true;
        videoFragment.showAdTimer();
        // Ticks once a second for 5 seconds. With 4200 ms left, ceil(4.2) shows 5; with 3000 ms
        // left, it shows 3.
        adTimer = new CountDownTimer(AD_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                videoFragment.updateAdTimer((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                // Clearing the timer before endAd means a later cancelSpeedAnimator finds nothing
                // to cancel.
                adTimer = null;
                // The chapter captured at start is marked, even if another chapter is current by
                // then.
                chapter.adPlayed = true;
                endAd();
            }
        }.start();
    }

    private void endAd() {
        adPlaying = false;
        // The fragment's view may already be gone when the screen is closing.
        if (videoFragment != null && videoFragment.getView() != null) videoFragment.hideAdTimer();
    }

    /**
     * Skips the ad count-down of the current chapter.
     */
    public void cancelSpeedAnimator() {
        // With no countdown running, only the ad view is hidden and adPlayed is left as it is.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
            Chapter chapter = getCurrentTrack();
            if (chapter != null) chapter.adPlayed = true;
        }
        endAd();
    }

    public static void updateSpeedText(TextView view) {
        float speed = SubtitlePreference.getSpeed();
        // Exactly 1 shows the normal label. Otherwise 1.25 shows 1.25X and 1.50 shows 1.5X, since
        // the 0.## pattern drops trailing zeros.
        if (speed == 1f) {
            view.setText(R.string.mm_speed_normal);
        } else {
            view.setText(new DecimalFormat("0.##").format(speed) + "X");
        }
    }

    public CourseInfo getCourseInfo() {
        return MultimediaService.getPendingCourse();
    }

    public Chapter getCurrentTrack() {
        Chapter chapter = MultimediaService.getCurrentChapter();
        // Falls back to the pending chapter while the service has no current one.
        return chapter != null ? chapter : MultimediaService.getPendingChapter();
    }

    public LrcData getLrcData() {
        return service != null ? service.getLrcData() : null;
    }

    /**
     * True while playing: the video toolbar then hides at once.
     */
    public boolean getPlayerState() {
        return isPlaying();
    }

    /**
     * How far the subtitle moves up to clear the video toolbar.
     */
    public int getSubtitleOffset() {
        // In portrait the offset is the title bar height; in landscape it is the full-screen
        // footer height.
        return getResources().getDimensionPixelSize(landscape == 0 ? R.dimen.title_bar_height : R.dimen.rl_multimedia_footerfullscreen_h);
    }

    /**
     * True while the ad before a chapter stands on the video.
     */
    public boolean isFullScreenVideo() {
        return adPlaying;
    }

    public boolean isPlayerActive() {
        return service != null && service.isPrepared();
    }

    public boolean isPlaybackPaused() {
        return service != null && service.isPaused();
    }

    public boolean isPlaying() {
        return MultimediaService.isPlaying();
    }

    public boolean isZoomInMode() {
        return zoomIn;
    }

    public void setZoomIn(boolean zoomIn) {
        this.zoomIn = zoomIn;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        // Without a service the surface is only kept, and onServiceConnected passes it on.
        if (service != null) service.setSurface(surface);
    }

    public void togglePlayPause() {
        if (service != null) service.togglePlayback();
    }

    public void playNext() {
        // A toast shows only when the service reports no next chapter. While unbound, nothing
        // happens.
        if (service != null && !service.playNext()) {
            Toast.makeText(this, R.string.mm_no_next, Toast.LENGTH_SHORT).show();
        }
    }

    public void seekTo(int time) {
        if (service != null) service.seek(time);
    }

    /**
     * Queues the chapter's download; the video page shows it waiting.
     */
    public void startDownload(Chapter chapter) {
        CourseInfo course = getCourseInfo();
        if (course == null) return;
        DownloadDispatcher.downloadLessonAsync(course.id, chapter.id, false);
        // The state is set here rather than waiting for the dispatcher, so the page shows the stop
        // icon at once.
        chapter.downloadState = 4;
        videoFragment.showDownloadStopIcon();
        videoFragment.updateDownloadText();
    }

    public void stopDownload(Chapter chapter) {
        CourseInfo course = getCourseInfo();
        if (course == null) return;
        int courseId = course.id;
        int mediaId = chapter.id;
        // The view state changes on the main thread at once. The stop itself runs on the app
        // executor because it opens the database.
        chapter.downloadState = 2;
        videoFragment.showDownloadIcon();
        videoFragment.updateDownloadText();
        com.bravano.vvportal.BaseApplication.instance.executor.execute(() -> {
            DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
            // Any exception is logged, and the database is closed in every case, pairing with
            // openDatabase.
            try {
                DownloadManager.getInstance().stopLesson(conn, courseId, mediaId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (!fromUser || service == null) return;
        // Only user drags are mirrored into the time text, and the service seek waits until the
        // touch ends. SeekCalculator turns bar progress into a time from the bar's max and the
        // duration.
        int position = SeekCalculator.calculate(progress, bar.getMax(), service.getDuration());
        TimeFormatUtil.setTime(tvCurTime, position);
        if (videoFragment != null && videoFragment.getView() != null) videoFragment.setCurrentTime(position);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        seeking = false;
        // No seek happens while the duration is still 0 or less.
        if (service != null && service.getDuration() > 0) {
            service.seek(SeekCalculator.calculate(bar.getProgress(), bar.getMax(), service.getDuration()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangedEvent event) {
        updateSpeedText(tvSpeed);
    }

    /**
     * Records pulled from the server change the learned share of the chapters.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordPullSuccess(RecordPullSuccessEvent event) {
        // Subscribed on the sender's thread, so the redraw is moved to the UI thread.
        runOnUiThread(() -> playlistAdapter.notifyDataSetChanged());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the chapter list, then leaves landscape, and only then leaves the
        // screen.
        if (playlist.getVisibility() == View.VISIBLE) {
            playlist.setVisibility(View.GONE);
        } else if (landscape == 1) {
            realZoomOrientation = 2;
            ClickGuard.forcePortrait(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // An audio course plays on when its screen is left: the main screen shows it in its mini player.
        if (isFinishing() && !isVideoCourse() && MultimediaService.isServiceActive()) {
            EventBus.getDefault().post(new com.bravano.vvportal.multimedia.event.CreateMediaCtlEvent());
        }
        // A countdown still running would otherwise call into the video fragment after the screen
        // is gone.
        if (adTimer != null) adTimer.cancel();
        if (service != null) {
            // A video cannot play on without its screen; a rotation keeps it playing.
            if (isVideoCourse() && !isChangingConfigurations()) service.pause();
            service.removeListener(listener);
        }
        // bound is cleared after unbinding so a second pass does not unbind again.
        if (bound) MultimediaService.unbind(this, connection);
        bound = false;
        super.onDestroy();
    }
}
