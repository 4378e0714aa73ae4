/*
 * Plays the course chapters, book media or page music of the app through a single MediaPlayer,
 * which each load replaces. The static fields hold the session: createSession, startPlayback and
 * setLessonId fill them from any thread, and they pick the pending course and chapter that
 * playChapter later makes current on the main thread. Each load runs through prepareAsync to
 * onPrepared, which seeks to the kept start position and starts only when autoPlay is set. While
 * playing, a 500 ms ticker reports progress and the lyric and subtitle lines. The position of a
 * course chapter is written to the record store on a background executor when the player is reset,
 * paused, stopped or completed. Each state change reaches the bound PlaybackListeners.
 */
package com.bravano.vvportal.multimedia.playback;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.download.DownloadManager;
import com.bravano.vvportal.download.event.DownloadProgressEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.login.event.LoginCancelEvent;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.multimedia.bean.MediaItem;
import com.bravano.vvportal.multimedia.event.CreateSessionEvent;
import com.bravano.vvportal.multimedia.event.LoginNotifyEvent;
import com.bravano.vvportal.multimedia.event.SpeedChangedEvent;
import com.bravano.vvportal.multimedia.lrc.LrcData;
import com.bravano.vvportal.multimedia.lrc.LrcItem;
import com.bravano.vvportal.multimedia.lrc.LrcLine;
import com.bravano.vvportal.multimedia.lrc.SubtitleItem;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.model.MediaParams;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.preference.SubtitlePreference;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.ProgressRecordStore;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.util.BroadcastHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the audio and video of the app with one MediaPlayer: the chapters of a course session
 * (opened through createSession), a media item of a book (book mode) or the background music of a
 * web page (bgm mode). The session lives in static fields, so screens can read it before they are
 * bound; the bound screens follow playback through PlaybackListener.
 */
public class MultimediaService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Values sent to listeners through onPlayerState. onPrepared sets PAUSED before any start, so
     * a prepared player that has not started reads as paused.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = 6;

    /**
     * The mode decides what prepare loads: the page music, the book's current media item, or the
     * pending chapter.
     */
    public static final int MODE_COURSE = 0;
    public static final int MODE_BOOK = 1;
    public static final int MODE_BGM = 2;

    /**
     * Set in onCreate and cleared in onDestroy. The static methods reach the running service
     * through it and skip the player work while it is null.
     */
    private static MultimediaService instance;

    private static int mode = MODE_COURSE;
    /**
     * The course of the session; it becomes currentCourse only when playChapter loads one of its
     * chapters.
     */
    private static CourseInfo pendingCourse;
    private static CourseInfo currentCourse;
    private static CourseContent courseContent;
    private static Book currentBook;
    private static BookDetail currentBookDetail;
    private static MediaParams mediaParams;
    private static int lessonId;
    private static Chapter currentChapter;
    /**
     * The chapter to play next; playChapter copies it to currentChapter, and loginCancel sets it
     * back to the current one.
     */
    private static Chapter pendingChapter;
    /** Set by startPlayback: the next setLessonId starts the player at its chapter. */
    private static boolean playOnLessonSet;
    private static MediaItem currentMedia;
    private static String bgmUrl;

    public class LocalBinder extends Binder {
        public MultimediaService getService() {
            return MultimediaService.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();
    /**
     * The copy-on-write list lets a listener add or remove itself inside a callback without
     * breaking the loops that iterate it.
     */
    private final CopyOnWriteArrayList<PlaybackListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper in onCreate. The static methods post to it, so listener callbacks
     * and playChapter run on the main thread.
     */
    private Handler handler;
    private AudioManager audioManager;
    private MediaPlayer player;
    private int state = STATE_IDLE;
    private String dataSource;
    /**
     * True once startPlayer has run for the loaded media; load resets it.
     */
    private boolean started;
    /**
     * Read by onPrepared to decide whether the prepared media starts or stays paused.
     */
    private boolean autoPlay = true;
    /**
     * userPaused marks a pause made through togglePlayback, and autoPaused marks one caused by
     * losing audio focus. startPlayer clears both, and focus regain resumes only an autoPaused,
     * not userPaused player.
     */
    private boolean userPaused;
    private boolean autoPaused;
    /**
     * Set by release and cleared by the next load.
     */
    private boolean released;
    /** True while the player holds the current chapter of the course. */
    private boolean chapterLoaded;
    /**
     * The last known position in ms. getCurrentPosition uses it in every state other than playing
     * or paused.
     */
    private int currentPosition;
    /**
     * Where onPrepared seeks once the media is ready. It is used only when it lies inside the
     * track.
     */
    private int startPosition;
    /**
     * Stays 0 until onPrepared. A zero value makes saveProgress and isInPlayRange do nothing.
     */
    private int duration;
    private float speed;
    private Surface surface;
    /**
     * The maximum of the seek bars, read from resources in onCreate. TimeFormatUtil maps a
     * position onto this scale.
     */
    private int seekScale;

    private LrcData lrcData;
    private List<SubtitleItem> subtitles;
    /**
     * -1 means no lyric line has been sent for the chapter yet.
     */
    private int lrcIndex = -1;
    private SubtitleItem subtitle;

    /**
     * Runs only while the state is PLAYING. It does not post itself again otherwise, so any other
     * state ends the chain of calls.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) return;
            currentPosition = player.getCurrentPosition();
            int progress = TimeFormatUtil.toSeekPosition(currentPosition, duration, seekScale);
            for (PlaybackListener l : listeners) l.onProgressChanged(progress);
            updateLyrics();
            // startPlayer removes any pending run before posting, so only one chain of ticks
            // exists at a time.
            handler.postDelayed(this, 500);
        }
    };

    // ---- binding and the session

    /**
     * Starts the service as well, so playback goes on while no screen is bound.
     */
    public static void bind(Context context, ServiceConnection connection) {
        // startService comes before bindService, so the service stays alive after the last unbind
        // until releaseSession calls stopSelf.
        Intent intent = new Intent(context, MultimediaService.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    /**
     * Takes the course the loader opened as the session. Its chapter lessonId (or the first one)
     * plays once the player screen starts the session. Runs on the poster's thread, which may read
     * the book's detail from the content database.
     */
    public static void createSession(CreateSessionEvent event) {
        // setSession runs first so that setLessonId searches the new content's chapters. Each
        // setLessonId clears playOnLessonSet, so this call starts the player only when an earlier
        // startPlayback left the flag set.
        setSession(event.course, event.book, event.courseContent, event.mediaParams);
        setLessonId(event.lessonId);
        // The open is paired with the close in finally, so the connection is closed even when the
        // lookup throws. On a failure currentBookDetail keeps its earlier value.
        DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
        try {
            currentBookDetail = CourseInfoDao.getInstance().findBookDetail(conn, event.course.bookId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    private static void setSession(CourseInfo course, Book book, CourseContent content, MediaParams params) {
        // The mode switches to course before the fields change, and the book mode's media item is
        // dropped below.
        changeMode(MODE_COURSE);
        pendingCourse = course;
        // outside the single-pager book set the loader hands no book of the page: the course is the book
        currentBook = book != null ? book : course;
        courseContent = content;
        mediaParams = params;
        currentMedia = null;
    }

    /**
     * Reopening the book that is loaded: the session takes the new content and the player starts
     * again at the lesson set next by setLessonId.
     */
    public static void startPlayback(CourseInfo course, Book book, CourseContent content, MediaParams params) {
        setSession(course, book, content, params);
        // Set after setSession. The next setLessonId consumes it, whether or not a service is
        // running.
        playOnLessonSet = true;
    }

    /**
     * The chapter with this id becomes the one to play; an unknown id picks the first chapter.
     * After startPlayback the player starts again at that chapter.
     */
    public static void setLessonId(int id) {
        lessonId = id;
        pendingChapter = null;
        // Without content or chapters pendingChapter stays null. The loop has no break, so with
        // duplicate ids the last match wins. For example, with ids 5, 7 and 9, the id 8 matches
        // nothing and the chapter with id 5 is picked.
        if (courseContent != null && courseContent.chapters != null && !courseContent.chapters.isEmpty()) {
            for (Chapter chapter : courseContent.chapters) {
                if (chapter.id == id) pendingChapter = chapter;
            }
            if (pendingChapter == null) pendingChapter = courseContent.chapters.get(0);
        }
        // The instance and chapter are captured now, so a later setLessonId cannot change what
        // this posted call plays. The call is posted because playChapter touches the player on the
        // main thread.
        if (playOnLessonSet && instance != null) {
            MultimediaService service = instance;
            Chapter chapter = pendingChapter;
            service.handler.post(() -> service.playChapter(chapter, true));
        }
        // Cleared even when no service ran, so a stale flag cannot start playback on a later
        // setLessonId.
        playOnLessonSet = false;
    }

    /**
     * Ends the session: the player is released and the service stops once unbound.
     */
    public static void releaseSession() {
        // release saves the chapter's progress while the session fields still hold it, and only
        // then are they cleared. The mode, lessonId and page music URL are kept.
        if (instance != null) {
            instance.release();
            instance.stopSelf();
        }
        pendingCourse = null;
        currentCourse = null;
        courseContent = null;
        currentBook = null;
        currentBookDetail = null;
        mediaParams = null;
        currentChapter = null;
        pendingChapter = null;
        currentMedia = null;
    }

    public static void stopPlayback() {
        if (instance != null) instance.stop();
    }

    public static boolean isPlaying() {
        return instance != null && instance.state == STATE_PLAYING;
    }

    public static boolean isServiceRunning() {
        return instance != null;
    }

    /**
     * True while the running service has a chapter of a course loaded.
     */
    public static boolean isServiceActive() {
        // dataSource is non-null only after load accepted a URL, and resetPlayer clears it.
        return instance != null && instance.dataSource != null && mode == MODE_COURSE && currentChapter != null;
    }

    /**
     * May run on the poster's thread of createSession; listeners hear of it on the main thread.
     */
    private static void changeMode(int newMode) {
        // The mode changes at once, so isInBookMode and the others read the new value right away.
        // Only the listener callback waits for the main thread.
        mode = newMode;
        MultimediaService service = instance;
        if (service != null) {
            service.handler.post(() -> {
                for (PlaybackListener l : service.listeners) l.onMediaListenModeChanged(newMode);
            });
        }
    }

    public static boolean isInBookMode() {
        return mode == MODE_BOOK;
    }

    public static void setReplayMedia(MediaItem media) {
        currentMedia = media;
        changeMode(MODE_BOOK);
    }

    public static boolean isBgmMode() {
        return mode == MODE_BGM;
    }

    public static void enterBgmMode() {
        changeMode(MODE_BGM);
    }

    public static void exitBgmMode() {
        if (mode == MODE_BGM) changeMode(MODE_COURSE);
    }

    public static void setBgmUrl(String url) {
        bgmUrl = url;
    }

    public static String getBgmUrl() {
        return bgmUrl;
    }

    public static void setCourse(CourseInfo course) {
        pendingCourse = course;
    }

    public static void setChapter(Chapter chapter) {
        pendingChapter = chapter;
    }

    public static CourseInfo getPendingCourse() {
        return pendingCourse;
    }

    public static CourseInfo getCurrentCourse() {
        return currentCourse;
    }

    public static CourseContent getCourseContent() {
        return courseContent;
    }

    public static Chapter getCurrentChapter() {
        return currentChapter;
    }

    public static Chapter getPendingChapter() {
        return pendingChapter;
    }

    public static Book getCurrentBook() {
        return currentBook;
    }

    public static BookSnapshot getCurrentSnapshot() {
        return currentBook;
    }

    public static BookDetail getCurrentBookDetail() {
        return currentBookDetail;
    }

    public static MediaItem getCurrentMedia() {
        return currentMedia;
    }

    // ---- service

    @Override
    public void onCreate() {
        // instance and the handler are set first, since static calls and posts may reach the
        // service as soon as it exists.
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        seekScale = getResources().getInteger(R.integer.seek_bar_max);
        speed = SubtitlePreference.getSpeed();
        // Both registrations are undone in onDestroy.
        EventBus.getDefault().register(this);
        BroadcastHelper.registerReceiver(lessonReceiver, DownloadDispatcher.lessonStateFilter());
    }

    /**
     * A chapter of the session started, moved on with, stopped, queued or failed its download.
     */
    private final BroadcastReceiver lessonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is done without a session course and chapters. Each chapter for which
            // applyLessonState returns true is sent to listeners.
            if (courseContent == null || courseContent.chapters == null || pendingCourse == null) return;
            for (Chapter chapter : courseContent.chapters) {
                if (DownloadDispatcher.applyLessonState(intent, pendingCourse.id, chapter)) {
                    for (PlaybackListener l : listeners) l.onTrackUpdate(chapter);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // release runs first, so the progress is saved and the listeners hear onIdle before they
        // stop receiving events. removeCallbacksAndMessages then drops the ticker and any posted
        // playChapter or mode callbacks.
        release();
        EventBus.getDefault().unregister(this);
        BroadcastHelper.unregisterReceiver(lessonReceiver);
        handler.removeCallbacksAndMessages(null);
        // The field is cleared only if it still points here, so a newer instance that has already
        // taken it is kept.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    public void addListener(PlaybackListener listener) {
        // The contains check keeps a listener that is added twice from getting each callback
        // twice.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    // ---- loading

    private void load(String url, int position, boolean play) {
        // The old player is reset before the URL is checked. An empty URL therefore still leaves
        // the service idle with no player and no dataSource.
        resetPlayer();
        if (TextUtils.isEmpty(url)) {
            for (PlaybackListener l : listeners) l.showLoadError();
            return;
        }
        dataSource = url;
        released = false;
        started = false;
        autoPlay = play;
        startPosition = position;
        currentPosition = position;
        duration = 0;
        // A fresh player is made for every load. The surface kept by setSurface is attached again,
        // so video keeps its view across loads.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnVideoSizeChangedListener(this);
        if (surface != null) player.setSurface(surface);
        // The play button stays disabled until onPrepared or a load error enables it.
        for (PlaybackListener l : listeners) {
            l.disablePlayButton();
            l.onStart();
        }
        try {
            player.setDataSource(url);
            // PREPARING is set before prepareAsync, so play and stop can tell a pending prepare
            // apart. If setDataSource or prepareAsync throws, the ERROR state makes the next play
            // retry through prepare.
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            ErrorLogger.log(e);
            setState(STATE_ERROR);
            for (PlaybackListener l : listeners) {
                l.enablePlayButton();
                l.showPlayError();
            }
        }
    }

    private void resetPlayer() {
        // The ticker is removed first so it cannot read a released player.
        handler.removeCallbacks(ticker);
        if (player != null) {
            // saveProgress must run before chapterLoaded is cleared below, or the leaving
            // chapter's position would not be written.
            saveProgress();
            player.release();
            player = null;
        }
        dataSource = null;
        chapterLoaded = false;
        setState(STATE_IDLE);
    }

    /**
     * Loads a chapter of the session's course: it becomes the current one, is recorded as the
     * course's current chapter, and starts where its record stopped unless it was finished.
     */
    private void playChapter(Chapter chapter, boolean play) {
        // A call without a chapter or session course does nothing, not even a reset.
        if (chapter == null || pendingCourse == null) return;
        // The chapter that played so far keeps its position before the new one takes its place.
        resetPlayer();
        changeMode(MODE_COURSE);
        currentCourse = pendingCourse;
        currentChapter = chapter;
        pendingChapter = chapter;
        int position = 0;
        // A record resumes only if its status is not 1 and it stopped before its end. For example,
        // 45000 of 60000 resumes at 45000, while 60000 of 60000 or status 1 starts at 0. A store
        // failure is only logged and the chapter still loads.
        try {
            PlayRecord record = ProgressRecordStore.getPlayRecord(currentCourse.id, chapter.id);
            if (record != null && record.status != 1 && record.position < record.total) position = (int) record.position;
            ProgressRecordStore.saveCoursePlay(courseContent, currentCourse, chapter);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // a downloaded chapter plays from the file that DownloadManager wrote
        File file = chapter.downloadState == 3 ? NotePaths.getBookFile(currentCourse.id, DownloadManager.lessonFileName(chapter)) : null;
        load(file != null && file.isFile() ? file.getPath() : chapter.url, position, play);
        // Set after load, because load's resetPlayer clears the flag.
        chapterLoaded = true;
        for (PlaybackListener l : listeners) l.onTrackChanged(chapter);
        loadLyrics(chapter);
    }

    /**
     * Plays the session's pending chapter (the one picked by setLessonId or setChapter).
     */
    public void startSession() {
        // Does nothing while no chapter is pending.
        playChapter(pendingChapter, true);
    }

    public void playChapter(Chapter chapter) {
        playChapter(chapter, true);
    }

    /**
     * The next chapter of the course, or null after the last one.
     */
    public Chapter getNextChapter() {
        // indexOf needs the current chapter to be in the list, so after the content is replaced by
        // another list this returns null. For example, with four chapters, the chapter at index 1
        // gives index 2 and the one at index 3 gives null.
        if (courseContent == null || courseContent.chapters == null || currentChapter == null) return null;
        int index = courseContent.chapters.indexOf(currentChapter);
        return index >= 0 && index + 1 < courseContent.chapters.size() ? courseContent.chapters.get(index + 1) : null;
    }

    public boolean playNext() {
        Chapter next = getNextChapter();
        if (next == null) return false;
        playChapter(next, true);
        return true;
    }

    /**
     * Loads what the current mode plays: the page's music, the book's media or the pending
     * chapter.
     */
    public void prepare() {
        // Book mode without a current media item loads nothing. Course mode goes through
        // playChapter, so the chapter's record and lyrics are handled too.
        if (mode == MODE_BGM) {
            load(bgmUrl, 0, autoPlay);
        } else if (mode == MODE_BOOK) {
            if (currentMedia != null) load(currentMedia.url, 0, autoPlay);
        } else {
            playChapter(pendingChapter, autoPlay);
        }
    }

    /**
     * In book mode, plays another media item of the book. paused loads it without starting.
     * False when the book has no such item.
     */
    public boolean switchMedia(int mediaId, boolean paused) {
        // The first item with a matching id is loaded. paused becomes autoPlay false, so
        // onPrepared leaves it paused.
        if (mode != MODE_BOOK || currentBook == null || currentBook.mediaList == null) return false;
        for (MediaItem media : currentBook.mediaList) {
            if (media.mediaId == mediaId) {
                currentMedia = media;
                load(media.url, 0, !paused);
                return true;
            }
        }
        return false;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // A player that already exists takes the new surface now; later players get it in load.
        if (player != null) player.setSurface(surface);
    }

    // ---- lyrics and subtitles

    private static String readText(String source) throws Exception {
        // Any source that starts with "http", including https, is read as a URL and anything else
        // as a file path. try-with-resources closes the stream even when reading fails.
        try (InputStream in = source.startsWith("http") ? new URL(source).openStream() : new FileInputStream(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte blocks until read returns no bytes, then decodes the whole text
            // as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    private void loadLyrics(Chapter chapter) {
        // The old chapter's lines are cleared at once, so they never show over the new chapter
        // while the parse runs.
        lrcData = null;
        subtitles = null;
        lrcIndex = -1;
        subtitle = null;
        // The book id is read on the calling thread before the background task runs. An exception
        // in either parse drops both results.
        int bookId = currentCourse.bookId;
        BaseApplication.instance.executor.execute(() -> {
            try {
                LrcData lrc = chapter.hasLrc() ? LrcData.parse(bookId, chapter.id, readText(chapter.lrcUrl)) : null;
                List<SubtitleItem> subs = chapter.subtitleState != 0 ? SubtitleItem.parse(readText(chapter.subtitleUrl)) : null;
                handler.post(() -> {
                    // Results arriving after another chapter became current are dropped.
                    if (chapter != currentChapter) return;
                    lrcData = lrc;
                    subtitles = subs;
                    for (PlaybackListener l : listeners) l.onTrackUpdate(chapter);
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    public LrcData getLrcData() {
        return lrcData;
    }

    private void updateLyrics() {
        if (lrcData != null) {
            // A line is sent only when the index changes to a valid one. A position before the
            // first line therefore leaves the last shown line alone.
            int index = lrcData.indexAt(currentPosition);
            if (index != lrcIndex && index >= 0) {
                lrcIndex = index;
                LrcItem item = lrcData.items.get(index);
                LrcLine line = new LrcLine(index, item.time, item.text);
                for (PlaybackListener l : listeners) l.onSubtitleChanged(line, currentChapter);
            }
        }
        if (subtitles != null) {
            SubtitleItem item = SubtitleItem.find(subtitles, currentPosition);
            // Items are compared by reference, so each change of the found item, null included, is
            // sent once.
            if (item != subtitle) {
                subtitle = item;
                for (PlaybackListener l : listeners) l.onSubtitleUpdate(item);
            }
        }
    }

    // ---- controls

    private void setState(int newState) {
        state = newState;
        for (PlaybackListener l : listeners) l.onPlayerState(newState);
    }

    private void startPlayer() {
        // Audio focus is requested before start so other apps are asked to yield first.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.start();
        started = true;
        userPaused = false;
        autoPaused = false;
        setState(STATE_PLAYING);
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    /**
     * Starts the loaded media; after a stop it is prepared again first, and with nothing loaded
     * the mode's media is loaded and played; a failed one is tried again.
     */
    public void play() {
        // With no player, the mode's media is prepared. With a failed player, listeners first hear
        // onRetry. In both cases autoPlay ensures that onPrepared starts it.
        if (player == null || state == STATE_ERROR) {
            if (player != null) {
                for (PlaybackListener l : listeners) l.onRetry();
            }
            autoPlay = true;
            prepare();
        } else if (state == STATE_STOPPED) {
            // A stopped MediaPlayer must be prepared again before it can start, so this goes
            // through restart.
            restart();
        } else if (state == STATE_PAUSED || state == STATE_COMPLETED) {
            startPlayer();
            applySpeed();
            for (PlaybackListener l : listeners) {
                l.onPlaybackResumed();
                l.updatePlayButton();
            }
        } else if (state == STATE_PREPARING) {
            // No start yet: onPrepared will start it.
            autoPlay = true;
        }
    }

    /**
     * Plays a stopped player from the start again.
     */
    public void restart() {
        if (player == null) return;
        autoPlay = true;
        // startPosition 0 makes onPrepared skip its seek, so a restarted player begins at the
        // start, not at the stopped position.
        startPosition = 0;
        setState(STATE_PREPARING);
        player.prepareAsync();
    }

    public void pause() {
        // A pause before the player plays cancels the pending auto start, so a preparing player
        // stays paused after onPrepared.
        if (state != STATE_PLAYING) {
            autoPlay = false;
            return;
        }
        player.pause();
        currentPosition = player.getCurrentPosition();
        handler.removeCallbacks(ticker);
        setState(STATE_PAUSED);
        saveProgress();
        for (PlaybackListener l : listeners) {
            l.onPlaybackPaused();
            l.updatePlayButton();
        }
    }

    /**
     * Resumes after a pause that the user did not make (focus loss).
     */
    public void resume() {
        if (state == STATE_PAUSED) play();
    }

    /**
     * Pause or play, by the user.
     */
    public void togglePlayback() {
        if (state == STATE_PLAYING) {
            pause();
            // Set after pause, which leaves the flag alone. startPlayer clears it on the next
            // play.
            userPaused = true;
        } else {
            play();
        }
    }

    public void stop() {
        // During prepare, stop only cancels the auto start and keeps the player.
        if (state == STATE_PREPARING) {
            autoPlay = false;
            return;
        }
        if (player == null || (state != STATE_PLAYING && state != STATE_PAUSED && state != STATE_COMPLETED)) return;
        // A completed track keeps the position that onCompletion set to the duration.
        if (state != STATE_COMPLETED) currentPosition = player.getCurrentPosition();
        saveProgress();
        player.stop();
        handler.removeCallbacks(ticker);
        setState(STATE_STOPPED);
        for (PlaybackListener l : listeners) {
            l.onPlaybackStopped();
            l.updatePlayButton();
        }
    }

    /**
     * Frees the player; the session stays, and prepare loads it again.
     */
    public void release() {
        resetPlayer();
        // Set after resetPlayer, whose save still runs. Audio focus is given up because nothing is
        // left to play.
        released = true;
        audioManager.abandonAudioFocus(this);
        for (PlaybackListener l : listeners) l.onIdle();
    }

    /**
     * ms is a player position; it is kept for a player not yet prepared.
     */
    public void seek(int ms) {
        currentPosition = ms;
        // Prepared states seek at once. Otherwise the value waits in startPosition, and onPrepared
        // uses it only inside the track: seek(90000) on a 60000 ms track that is preparing is
        // ignored, and the track starts at 0.
        if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED) {
            for (PlaybackListener l : listeners) l.onScrubbing(ms);
            player.seekTo(ms);
        } else {
            startPosition = ms;
        }
    }

    /**
     * Where the seek bar of a page stands while it is dragged; the seek itself follows on release.
     */
    public void setCurrentPosition(int ms) {
        // No seek happens; the value is only what getCurrentPosition reports while the player is
        // neither playing nor paused.
        currentPosition = ms;
    }

    /**
     * Sends the play state and progress again to every listener.
     */
    public void refreshState() {
        int progress = TimeFormatUtil.toSeekPosition(getCurrentPosition(), duration, seekScale);
        for (PlaybackListener l : listeners) {
            l.updatePlayButton();
            l.onProgressChanged(progress);
        }
    }

    /**
     * Settings of a service that has nothing prepared yet: the stored speed and no pause flags.
     */
    public void initDefault() {
        speed = SubtitlePreference.getSpeed();
        userPaused = false;
        autoPaused = false;
        refreshState();
    }

    private void applySpeed() {
        // PlaybackParams needs API 23 (M). Speed is set only while playing; play and onPrepared
        // call this right after startPlayer, so a speed chosen while paused applies on the next
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player != null && state == STATE_PLAYING) {
            player.setPlaybackParams(new android.media.PlaybackParams().setSpeed(speed));
        }
    }

    private void saveProgress() {
        // Only a loaded course chapter with a known duration is recorded.
        if (!chapterLoaded || currentCourse == null || currentChapter == null || duration <= 0) return;
        // The values are copied on the calling thread, so later changes to the fields do not reach
        // the background write.
        CourseInfo course = currentCourse;
        Chapter chapter = currentChapter;
        int position = currentPosition;
        int total = duration;
        BaseApplication.instance.executor.execute(() -> {
            try {
                ProgressRecordStore.create(course, chapter, position, total);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    // ---- state

    public boolean isPrepared() {
        return state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    public boolean isAutoPaused() {
        return autoPaused;
    }

    public boolean isPlayerStarted() {
        return started;
    }

    /**
     * Before the end of the track.
     */
    public boolean isInPlayRange() {
        // False while the duration is unknown (0).
        return duration > 0 && getCurrentPosition() < duration;
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public boolean hasMedia() {
        return dataSource != null;
    }

    public boolean isBgmLoaded() {
        // A new URL from setBgmUrl makes this false until the music is loaded again.
        return mode == MODE_BGM && dataSource != null && dataSource.equals(bgmUrl);
    }

    public boolean isBgmPrepared() {
        return isBgmLoaded() && isPrepared();
    }

    public int getState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        // The player is asked only while playing or paused; in other states it may not have a
        // position.
        return state == STATE_PLAYING || state == STATE_PAUSED ? player.getCurrentPosition() : currentPosition;
    }

    /**
     * The maximum of the players' seek bars.
     */
    public int getSeekScale() {
        return seekScale;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The chapter the player holds, in course mode.
     */
    public Chapter getPlayingChapter() {
        // Null outside course mode or while nothing is loaded.
        return mode == MODE_COURSE && dataSource != null ? currentChapter : null;
    }

    /**
     * The media item the player holds, in book mode.
     */
    public MediaItem getPlayingMedia() {
        // Null outside book mode or while nothing is loaded.
        return mode == MODE_BOOK && dataSource != null ? currentMedia : null;
    }

    // ---- player callbacks

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The seek happens only when the kept start lies inside the track, so 0 or a position past
        // the end plays from the start.
        duration = mp.getDuration();
        if (startPosition > 0 && startPosition < duration) mp.seekTo(startPosition);
        // PAUSED is set before the optional start, so listeners see a ready player even when
        // autoPlay is off.
        setState(STATE_PAUSED);
        for (PlaybackListener l : listeners) {
            l.onPrepared();
            l.onDurationChanged(duration);
            l.enablePlayButton();
        }
        if (autoPlay) {
            startPlayer();
            applySpeed();
        }
        // Sent last, so these listeners see the final state, playing or paused.
        for (PlaybackListener l : listeners) {
            l.onPlayerReady();
            l.updatePlayButton();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(ticker);
        // The position is set to the duration, so the saved record ends at its total and the next
        // playChapter of this chapter starts at 0.
        currentPosition = duration;
        setState(STATE_COMPLETED);
        saveProgress();
        for (PlaybackListener l : listeners) {
            l.onPlaybackFinished();
            l.onTrackEnd();
        }
        // In course mode the next chapter loads and plays by itself. onPlaybackEnd is sent only
        // after the last chapter or in the other modes.
        if (mode != MODE_COURSE || !playNext()) {
            for (PlaybackListener l : listeners) l.onPlaybackEnd();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Read before the state changes: an error during prepare shows a load error, and a later
        // one shows an alert that knows whether the network is up.
        boolean loading = state == STATE_PREPARING;
        handler.removeCallbacks(ticker);
        setState(STATE_ERROR);
        boolean net = NetworkUtils.isNetworkAvailable();
        for (PlaybackListener l : listeners) {
            l.onError(what);
            l.enablePlayButton();
            if (loading) {
                l.showLoadError();
            } else {
                l.showErrorAlert(net);
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlaybackListener l : listeners) l.onBufferChanged(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Keeps the cache right after a seek, even in states where getCurrentPosition does not ask
        // the player.
        currentPosition = mp.getCurrentPosition();
        for (PlaybackListener l : listeners) l.onSeekStateChanged();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (PlaybackListener l : listeners) l.onVideoSizeChanged(width, height);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Resumes only a pause caused by focus loss; a pause the user made stays.
            if (autoPaused && !userPaused) resume();
        } else if (state == STATE_PLAYING) {
            // Any other change, ducking included, pauses a playing player. autoPaused is set after
            // pause, since startPlayer and the user path are the only ones that clear it.
            pause();
            autoPaused = true;
            // Only a permanent loss asks hosts to stop; a transient one asks them to pause.
            boolean transientLoss = focusChange != AudioManager.AUDIOFOCUS_LOSS;
            for (PlaybackListener l : listeners) {
                if (transientLoss) l.shouldPause();
                else l.shouldStop();
            }
        }
    }

    // ---- events

    /**
     * A login may open chapters the guest could not play: the hosts start the chapter again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(LoginNotifyEvent event) {
        // A pending chapter is preferred over the current one.
        Chapter chapter = pendingChapter != null ? pendingChapter : currentChapter;
        if (chapter != null) {
            for (PlaybackListener l : listeners) l.onTrackStart(chapter);
        }
    }

    /**
     * The chapter that waited for a login stays unplayed; the buttons work again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginCancel(LoginCancelEvent event) {
        // The chapter that waited is dropped, and the pending one goes back to what plays.
        pendingChapter = currentChapter;
        for (PlaybackListener l : listeners) {
            l.enablePlayButton();
            l.updatePlayButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOK(DownloadProgressEvent event) {
        // Only events for the session's course count. A media event matches chapter ids, and any
        // other event matches chapter indexes against the lesson number.
        if (courseContent == null || courseContent.chapters == null || pendingCourse == null || pendingCourse.id != event.bookId) return;
        for (Chapter chapter : courseContent.chapters) {
            if (event.byMedia ? chapter.id == event.mediaId : chapter.index == event.lessonNo) {
                // 3 is the state that playChapter checks, so the chapter's next load uses the
                // downloaded file.
                chapter.downloadState = 3;
                for (PlaybackListener l : listeners) l.onTrackUpdate(chapter);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangedEvent event) {
        // The new speed applies at once only while playing. Listeners get it as a percentage: 1.25
        // is sent as 125.
        speed = event.speed;
        applySpeed();
        for (PlaybackListener l : listeners) l.onSpeedChanged(Math.round(speed * 100));
    }
}
