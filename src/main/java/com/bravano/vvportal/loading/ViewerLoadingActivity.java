/*
 * Shows a loading screen while a book or course downloads, then hands over to the viewer. onCreate
 * creates a BookLoader presenter and reads the book id, type and lesson from the intent. On a
 * fresh launch it also starts the download. EventBus handlers on the main thread push progress
 * into the bar and, when an OpenBookFinishEvent brings a ready item for this book, ask the
 * presenter to open it. startViewer launches the viewer for a result and closes this screen a
 * second later. viewerStarted and downloadProgress survive recreation through the saved state, and
 * viewerStarted decides whether closing cancels the download.
 */
package com.bravano.vvportal.loading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.bugfix.LeakFix;
import com.bravano.vvportal.customview.BookDownloadProgressBar;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.download.BookDownloader;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.loading.event.LoadingProgressEvent;
import com.bravano.vvportal.loading.event.NotOpenBookEvent;
import com.bravano.vvportal.loading.event.OpenBookFinishEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.ui.helper.Navigator;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.viewer.data.open.model.DownloadItem;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewerLoadingActivity extends BaseActivity implements LoadingView{

    @BindView(R.id.iv_loading_gif)
    ImageView ivGIF;

    @BindView(R.id.bdpb_viewer_loading)
    public BookDownloadProgressBar bookDownloadProgressBar;

    @BindView(R.id.tv_viewer_loading_progress)
    public TextView tv;

    @BindView(R.id.ll_viewer_loading_book)
    public View groupBook;
    @BindView(R.id.ll_viewer_loading_course)
    public View groupCourse;

    /**
     * Read from intent extras, each -1 when absent; a bookId of -1 makes onCreate close at once
     * and makes setProgress ignore every event.
     */
    private int bookId, lessonId, bookType;
    private int downloadProgress;
    /**
     * viewerStarted is set by startViewer or restored from saved state; once true, closeLoading
     * leaves the download running and a recreated screen closes immediately.
     */
    private boolean viewerStarted, courseMode, openMediaPlaylist;

    /**
     * Last ready item from an OpenBookFinishEvent, kept so a reopen request or a failed open can
     * try that item again.
     */
    private DownloadItem openedBook;

    /**
     * Delayed close started by startViewer; disposed in onDestroy so it cannot call closeLoading
     * on a destroyed screen.
     */
    private Disposable progressSubscription;

    private LoadingPresenter loadingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer_activity_loading_book);
        ButterKnife.bind(this);

        // Opens both databases on the shared background executor; releaseCache in onDestroy closes
        // them the same way.
        clearCache();

        // the presenter hands itself back through setPresenter
        new BookLoader(this, this);

        // loadingPresenter is assigned only in setPresenter. This line throws if the BookLoader
        // constructor above never called it.
        loadingPresenter.subscribe();

        ClickGuard.register(this);

        readIntentExtras(savedInstanceState);

        updateViews();

        EventBus.getDefault().register(this);

        // A missing book id or a viewer already started closes the screen. Otherwise only a fresh
        // launch starts the download; after recreation the running download and the restored
        // progress are kept.
        if (bookId == -1 || viewerStarted) {
            closeLoading();
        } else if (savedInstanceState == null) {
            BookDownloader.startDownload(bookId, bookType, true);
        }
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        lessonId = intent.getIntExtra("KEY_BOOK_LESSON_ID", -1);
        bookType = intent.getIntExtra("KEY_BOOK_TYPE", -1);
        openMediaPlaylist = intent.getBooleanExtra("KEY_OPEN_MEDIA_PLAYLIST", false);

        if (savedInstanceState != null) {
            viewerStarted = savedInstanceState.getBoolean("KEY_VIEWER_START", false);
            downloadProgress = savedInstanceState.getInt("KEY_DOWNLOAD_PROGRESS", 0);
        }

        // True for any of the three course types; it picks which layout group is shown and skips
        // the progress bar setup.
        courseMode = BookTypeUtils.isCourse(bookType) ||
                BookTypeUtils.isLessonCourse(bookType) ||
                BookTypeUtils.isCourseBundle(bookType);
    }

    @Override
    public boolean isOpenMediaPlaylist() {
        return openMediaPlaylist;
    }

    @Override
    public WindowManager getWindowManagerHost() {
        return getWindowManager();
    }

    private void updateViews() {
        if (courseMode) {
            groupBook.setVisibility(View.GONE);
            groupCourse.setVisibility(View.VISIBLE);
        } else {
            groupBook.setVisibility(View.VISIBLE);
            groupCourse.setVisibility(View.GONE);

            // Only book mode configures the bar; in course mode setProgress still writes to the
            // hidden bar and text.
            setupProgressBar();
        }

        ImageLoader.with(this)
                .load(R.mipmap.gif_progress)
                .into(ivGIF);
    }

    private void setupProgressBar() {
        bookDownloadProgressBar.setBgProgressColor(getResources().getColor(R.color.progress_bar_bg_viewer_loading));
        bookDownloadProgressBar.setProgressColor(getResources().getColor(R.color.text_viewer_loading));
        bookDownloadProgressBar.setDefProgress(0);
        // Replays restored progress, e.g. a screen recreated at 40 shows "40%" at once instead of
        // starting from 0.
        setProgress(bookId, downloadProgress);
    }

    @Override
    public void setProgress(int eventBookId, int progress) {
        // setProgress is also called through LoadingView from unknown threads, so view updates are
        // posted to the UI thread.
        runOnUiThread(() -> {
            // Filters out other books: with bookId 12, an event for book 15 changes nothing.
            if (bookId != -1 && bookId == eventBookId) {
                downloadProgress = progress;
                // Progress 57 becomes "57%"; %% prints a literal percent sign.
                tv.setText(String.format(Locale.getDefault(), "%d%%", progress));
                bookDownloadProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    public int getLessonId() {
        return lessonId;
    }

    @Override
    public void startViewer(Intent intent, int requestCode) {
        // Set before navigating so a later closeLoading does not cancel the download and the saved
        // state records the start.
        viewerStarted = true;
        Navigator.getInstance().startForResult(this, intent, requestCode);
        // A Completable that finishes at once, delayed one second and observed on the main thread,
        // then closes this screen; errors only go to ErrorLogger.
        progressSubscription = Completable.create(CompletableEmitter::onComplete).delay(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::closeLoading, ErrorLogger::log);
    }

    @Override
    public void setPresenter(LoadingPresenter presenter) {
        loadingPresenter = presenter;
        // Each attached presenter is told to open the book as soon as it is ready.
        presenter.setOpenWhenReady(true);
    }

    @Override
    public void showError() {
        showToastRes(R.string.sts_14021);
    }

    @Override
    public void closeLoading() {
        // Cancels the download only while the viewer has not been started.
        if (!viewerStarted) {
            BookDownloader.cancelDownload(bookId);
        }
        finish();
        LeakFix.apply(getApplication());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(LoadingProgressEvent event) {
        // Progress events of other download types are ignored.
        if (BookTypeUtils.isBookDownloadType(event.type))
            this.setProgress(event.bookId, event.progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewNotOpenBook(NotOpenBookEvent event) {
        // A reopen event for this book retries the stored item through the presenter instead of
        // closing. Otherwise an event with bookId -1 closes any loading screen, and a matching id
        // closes this one.
        if (event.reopen && event.bookId == this.bookId && openedBook != null && openedBook.bookId == bookId) {
            loadingPresenter.openBook(openedBook);
        } else if (event.bookId == -1 || bookId == event.bookId) {
            closeLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewOpenBook(OpenBookFinishEvent event) {
        // A successful event with a ready item opens it, with a null item closes the screen, and
        // with an unready item waits. A failure falls back to the stored item for this book with
        // both flags false.
        if (event.success) {
            if (event.item != null) {
                if (event.item.ready) {
                    // Stored before the id check, so an item for another book replaces it; later
                    // fallbacks then fail their own id check.
                    openedBook = event.item;
                    if (openedBook.bookId == bookId) {
                        loadingPresenter.openBookWithOptions(event.item, event.openAfterUpdate, true);
                    }
                }
            } else {
                closeLoading();
            }
        } else if (openedBook != null && openedBook.bookId == bookId) {
            loadingPresenter.openBookWithOptions(openedBook, false, false);
        }
    }

    @Override
    protected void initLayout() {
        // The layout is set in onCreate, after the base class's setup.
    }

    @Override
    public void refreshContent() {
        // Nothing to refresh: the screen only shows download progress.
    }

    @Override
    protected void onLoadOrderData(BookItem bookItem, Book book, boolean isBatchOrder) {
        // No orders are placed from the loading screen.
    }

    @Override
    protected void onResume() {
        // Shared visibility flag, set here and cleared in onPause, so other code can tell whether
        // this screen is in the foreground.
        BaseApplication.instance.loadingActivityVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        BaseApplication.instance.loadingActivityVisible = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that readIntentExtras reads back on recreation.
        outState.putBoolean("KEY_VIEWER_START", viewerStarted);
        outState.putInt("KEY_DOWNLOAD_PROGRESS", downloadProgress);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no EventBus handler reaches the presenter after it unsubscribes.
        EventBus.getDefault().unregister(this);
        loadingPresenter.unsubscribe();
        if (progressSubscription != null) {
            progressSubscription.dispose();
        }
        releaseCache();
        super.onDestroy();
    }

    /**
     * Runs on the application executor so opening the databases does not block onCreate.
     */
    protected void clearCache() {
        BaseApplication.instance.executor.execute(() -> {
            DatabaseHelper.getInstance().openDatabase();
            DbManager.getInstance().openDatabase();
        });
    }

    protected void releaseCache() {
        BaseApplication.instance.executor.execute(() -> {
            DatabaseHelper.getInstance().closeDatabase();
            DbManager.getInstance().closeDatabase();
        });
    }
}
