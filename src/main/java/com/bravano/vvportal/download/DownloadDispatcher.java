/*
 * Static entry points that start, stop and report course downloads, and that record each change in
 * the course database before announcing it. Methods named *Async, and processDownloadTask,
 * stopDownloadList, retryDownload and downloadByRequest, run on BaseApplication's executor. Each
 * opens the DatabaseHelper connection it needs, and the DbManager session where DownloadManager
 * needs one, calls DownloadManager and closes what it opened in a finally block.
 * processDownloadTask, downloadSingleAsync, downloadAsync and downloadByRequest also lock on the
 * DownloadManager singleton, so their work does not interleave. The other public methods take a
 * connection the caller already opened and do not close it. They write a state through
 * CourseInfoDao, then announce it as a BroadcastHelper intent and often an EventBus event:
 * download_* actions for a book and lesson_download_* actions for a lesson.
 */
package com.bravano.vvportal.download;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.bean.DownloadRequest;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.download.event.BookDownloadEvent;
import com.bravano.vvportal.download.event.DownloadProgressEvent;
import com.bravano.vvportal.download.session.DownloadSession;
import com.bravano.vvportal.loading.event.LoadingProgressEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.transfer.queue.task.model.DownloadItem;
import com.bravano.vvportal.transfer.queue.task.model.VideoDownloadItem;
import com.bravano.vvportal.helper.BookTypeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class DownloadDispatcher {

    /**
     * A fresh shelf screen starts with an empty queue; downloads left running or waiting are
     * recorded as stopped.
     */
    public static void init() {
        // The in-memory list is cleared on the caller's thread right away. The table update below
        // runs later on the executor.
        DownloadSession.getInstance().getDownloadList().clear();
        BaseApplication.instance.executor.execute(() -> {
            DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
            try {
                // Errors are only logged, because nothing on the executor thread would catch them;
                // finally still closes the connection.
                CourseInfoDao.getInstance().initCourseTable(dbConn);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    //stop all tasks
    public static void stopAll() {
        // Goes through the executor with isAllow false; pauseAllTasks is the synchronous form that
        // takes the caller's connection.
        stopAllAsync(false);
    }

    /**
     * Runs on the caller's thread with no catch, so exceptions reach processDownloadTask's
     * handler. Nothing is queued when no user is signed in. The three flags are true, false, false
     * here, against false, true, isResetRecord in downloadLessonAsync.
     */
    private static void resumeDownload(int bookId, int mediaId) {
        DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
        DbSession dbSession = DbManager.getInstance().openDatabase();
        try {
            if (BaseApplication.instance.getCurrentUser() != null) {
                DownloadManager.getInstance().downloadLesson(dbSession, dbConn, bookId, mediaId, BaseApplication.instance.getCurrentUser().id, true, false, false);
            }
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
            DbManager.getInstance().closeDatabase();
        }
    }

    //download item
    private static void downloadItem(DbSession dbSession, DatabaseConnection dbConn, CourseInfo courseInfo) {
        // Unlike downloadItems, this passes no user id and does not check that a user is signed
        // in.
        DownloadManager.getInstance().downloadBook(dbSession, dbConn, courseInfo.id);
    }

    private static void downloadItems(DbSession dbSession, DatabaseConnection dbConn, ArrayList<CourseInfo> items) {
        // With no signed-in user the list is dropped without any message.
        if (BaseApplication.instance.getCurrentUser() != null) {
            DownloadManager.getInstance().downloadBooks(dbSession, dbConn, items, BaseApplication.instance.getCurrentUser().id);
        }
    }

    public static void markDownloadQueued(DatabaseConnection dbConn, int bookId) {
        // Writes state 4, the value that updateDownloadState announces as lesson_download_wait.
        CourseInfoDao.getInstance().updateBookState(dbConn, 4, bookId, 1);
    }

    public static void postLessonProgress(DatabaseConnection dbConn, int courseId, int lessonNo) {
        // Stores status 3 with progress 100, the same pair markDownloadOk writes for a finished
        // book. The event below carries lessonNo in its third slot and false, whereas
        // updateDownloadState's status-3 event puts lessonNo second and passes true.
        CourseInfoDao.getInstance().updateLessonStatus(dbConn, 3, courseId, lessonNo);
        CourseInfoDao.getInstance().updateLessonProgress(dbConn, courseId, lessonNo, 100);
        EventBus.getDefault().post(new DownloadProgressEvent(courseId, -1, lessonNo, false));
    }

    public static void updateDownloadState(DatabaseConnection dbConn, int status, int courseId, int lessonNo) {
        // The state is saved before any announcement, so a receiver that reads the database
        // already sees the new value.
        CourseInfoDao.getInstance().saveLessonState(dbConn, status, courseId, lessonNo);

        // An empty action means no broadcast, so a status outside 1 to 5 is stored but not
        // announced.
        String action = "";
        switch (status) {
            case 1:
                action = "lesson_download_start";
                break;
            case 2:
                action = "lesson_download_stop";
                break;
            case 3:
                // Status 3 is announced only on EventBus and returns before the broadcast block.
                EventBus.getDefault().post(new DownloadProgressEvent(courseId, lessonNo, -1, true));
                return;
            case 4:
                action = "lesson_download_wait";
                break;
            case 5:
                action = "lesson_download_error";
                break;
        }

        if (!TextUtils.isEmpty(action)) {
            Intent iDownload = new Intent(action);
            // These extras are the ones that applyLessonState matches against a chapter.
            iDownload.putExtra("KEY_BOOK_ID", courseId);
            iDownload.putExtra("KEY_MEDIA_ID", lessonNo);
            BroadcastHelper.send(iDownload);
        }
    }

    /**
     * The lesson download broadcasts that tell a chapter's state (applyLessonState).
     */
    public static IntentFilter lessonStateFilter() {
        IntentFilter filter = new IntentFilter();
        // The progress action comes from broadcastSingleVideoProgress and updateLessonProgress.
        // The other four come from updateDownloadState and the mark* methods.
        for (String action : new String[]{"lesson_download_start", "lesson_download_update_progress", "lesson_download_stop",
                "lesson_download_wait", "lesson_download_error"}) {
            filter.addAction(action);
        }
        return filter;
    }

    /**
     * Gives the course's chapter the state that a broadcast of updateDownloadState or
     * broadcastSingleVideoProgress tells: 1 started (and its progress), 2 stopped, 4 waiting, 5
     * failed. False when the broadcast is of another chapter.
     */
    public static boolean applyLessonState(Intent intent, int courseId, Chapter chapter) {
        // Missing extras read as -1, so they match nothing unless an id is itself -1. Example:
        // KEY_BOOK_ID 7 with KEY_MEDIA_ID 12 updates only chapter 12 of course 7.
        if (intent.getIntExtra("KEY_BOOK_ID", -1) != courseId || intent.getIntExtra("KEY_MEDIA_ID", -1) != chapter.id) {
            return false;
        }
        switch (intent.getAction()) {
            case "lesson_download_update_progress":
                // The extra is a fraction, and the cast truncates: 0.456f gives 45.6, which is
                // stored as 45. A missing extra gives 0.
                chapter.downloadProgress = (int) (intent.getFloatExtra("KEY_SINGLE_VIDEO_PROGRESS", 0f) * 100);
                chapter.downloadState = 1;
                break;
            case "lesson_download_start":
                chapter.downloadState = 1;
                break;
            case "lesson_download_stop":
                chapter.downloadState = 2;
                break;
            case "lesson_download_wait":
                chapter.downloadState = 4;
                break;
            default:
                // Every action not listed above lands here, lesson_download_error among them.
                chapter.downloadState = 5;
        }
        return true;
    }

    public static void updateDownloadProgress(DatabaseConnection dbConn, int status, int courseId, int lessonNo, int currentProgress) {
        // Status 3 is the finished state, so progress writes are skipped and a completed record
        // keeps its value.
        if (status == 3) {
            return;
        }
        CourseInfoDao.getInstance().updateProgress(dbConn, courseId, lessonNo, currentProgress);
        // Progress goes out twice: as a download_update_progress broadcast and as
        // BookDownloadEvent type 3.
        broadcastDownloadEvent("download_update_progress", courseId, currentProgress);
        EventBus.getDefault().post(new BookDownloadEvent(3, courseId, currentProgress));
    }

    public static void markItemDownloading(DatabaseConnection dbConn, DownloadItem downloadItem) {
        // Only a zero progress is changed. It becomes 3 in memory and in the database. Example: 0
        // becomes 3, while 50 is left as it is. Failures are only printed.
        if (downloadItem.progress == 0) {
            try {
                downloadItem.progress = 3;
                CourseInfoDao.getInstance().updateProgress(dbConn, downloadItem.bookId, downloadItem.userId, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void handleDownloadResult(DatabaseConnection dbConn, DownloadItem downloadItem, boolean isAllow) {
        // Whether the book is already on the device decides the outcome; see applyDownloadResult.
        applyDownloadResult(dbConn, downloadItem, isAllow, CourseInfoDao.getInstance().isDownloaded(dbConn, downloadItem.bookId));
    }

    private static void applyDownloadResult(DatabaseConnection dbConn, DownloadItem downloadItem, boolean isAllow, boolean isDataExist) {
        // A downloaded book is marked done both in memory (status 3, progress 100) and in the
        // database. Otherwise it is stopped only when isAllow is set, and left untouched when it
        // is not.
        if (isDataExist) {
            downloadItem.status = 3;
            downloadItem.progress = 100;
            markDownloadOk(dbConn, downloadItem.bookId, downloadItem.userId);
        } else if (isAllow) {
            // stopDownload checks isDownloaded again, so a book that finishes in between is not
            // marked stopped.
            stopDownload(dbConn, downloadItem.bookId, downloadItem.userId);
        }
    }

    public static void pauseAllTasks(DatabaseConnection dbConn, boolean isAllow) {
        // Runs on the caller's thread with the caller's connection, unlike stopAllAsync.
        DownloadManager.getInstance().stopAll(dbConn, isAllow);
    }

    public static void startDownloadIfOnline(DownloadRequest downloadRequest) {
        // When offline, the user only sees a toast and nothing is queued. Toast.makeText needs a
        // thread with a Looper, normally the main thread.
        if (NetworkUtils.isNetworkAvailable()) {
            processDownloadTask(downloadRequest.book);
        } else {
            Toast.makeText(BaseApplication.instance, R.string.sts_14022, Toast.LENGTH_SHORT).show();
        }
    }

    public static void processDownloadTask(BookSnapshot snapshot) {
        BaseApplication.instance.executor.execute(() -> {
            try {
                // This holds the same lock as downloadSingleAsync, downloadAsync and
                // downloadByRequest, so they run one at a time.
                synchronized (DownloadManager.getInstance()) {
                    if (BookTypeUtils.isCourse(snapshot.type)) {
                        // A course type is cast to CourseInfo and resumed at its mediaId. A series
                        // queues its items unless it is excluded or empty. Any other type is
                        // ignored.
                        resumeDownload(snapshot.id, ((CourseInfo) snapshot).mediaId);
                    } else if (BookTypeUtils.isSeries(snapshot.type)) {
                        ArrayList<CourseInfo> items = ((Book) snapshot).items;
                        if (!BookTypeUtils.isExcluded(snapshot) && !items.isEmpty()) {
                            downloadWithFallback(items);
                        }
                    }
                }
            } catch (Exception e) {
                // Every failure here, including a failed cast, is only printed.
                e.printStackTrace();
            }
        });
    }

    public static void broadcastSingleVideoProgress(VideoDownloadItem downloadItem, float progress) {
        // The progress is a fraction; applyLessonState multiplies it by 100 when it receives it.
        Intent i = new Intent("lesson_download_update_progress");
        i.putExtra("KEY_BOOK_ID", downloadItem.bookId);
        i.putExtra("KEY_MEDIA_ID", downloadItem.mediaId);
        i.putExtra("KEY_SINGLE_VIDEO_PROGRESS", progress);
        BroadcastHelper.send(i);
    }

    private static void broadcastDownloadEvent(String action, int id, int progress) {
        Intent intent = new Intent(action);
        // Book-level broadcasts use the KEY_DOWNLOAD_* extras, not the lesson keys.
        intent.putExtra("KEY_DOWNLOAD_ID", id);
        intent.putExtra("KEY_DOWNLOAD_PROGRESS", progress);
        BroadcastHelper.send(intent);
    }

    private static void downloadWithFallback(ArrayList<CourseInfo> items) {
        DbSession dbSession = DbManager.getInstance().openDatabase();
        DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
        try {
            if (BaseApplication.instance.getCurrentUser() != null) {
                DownloadManager dm = DownloadManager.getInstance();
                try {
                    // If downloadBookList throws, the error is logged and the same items go
                    // through downloadBooks with the user's id instead.
                    dm.downloadBookList(dbSession, dbConn, items);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    dm.downloadBooks(dbSession, dbConn, items, BaseApplication.instance.getCurrentUser().id);
                }
            }
        } finally {
            DbManager.getInstance().closeDatabase();
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    public static void postLoadingComplete(int lessonId, int progress) {
        // Only values above 100 are clamped: 130 becomes 100, while a negative value passes
        // through. Event type 1 here, against 0 in postLoadingProgress.
        if(progress > 100) {
            progress = 100;
        }
        EventBus.getDefault().post(new LoadingProgressEvent(1, lessonId, progress));
    }

    public static void downloadLessonAsync(int bookId, int mediaId, boolean isResetRecord) {
        BaseApplication.instance.executor.execute(() -> {
            DbSession dbSession = DbManager.getInstance().openDatabase();
            DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
            try {
                if (BaseApplication.instance.getCurrentUser() != null) {
                    // a book not on the device yet comes first: the lesson reads its media from the book's record
                    if (!CourseInfoDao.getInstance().isDownloaded(dbConn, bookId)) DownloadManager.getInstance().downloadBook(dbSession, dbConn, bookId);
                    // The lesson download runs only after the book check above has been done.
                    DownloadManager.getInstance().downloadLesson(dbSession, dbConn, bookId, mediaId, BaseApplication.instance.getCurrentUser().id, false, true, isResetRecord);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    public static void markDownloadError(DatabaseConnection dbConn, int courseId, int lessonNo) {
        // The error status is stored before the broadcast. This one and the other mark* broadcasts
        // carry the KEY_PARAM_COURSE_ID and KEY_PARAM_LESSON_NO extras.
        CourseInfoDao.getInstance().updateLessonStatus(dbConn, 5, courseId, lessonNo);
        Intent bDownload = new Intent("lesson_download_error");
        bDownload.putExtra("KEY_PARAM_COURSE_ID", courseId);
        bDownload.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        BroadcastHelper.send(bDownload);
    }

    public static void tryStartDownload(DatabaseConnection dbConn, int permissionLevel, int courseId, int lessonNo) {
        // Nothing is written or announced unless DownloadManager holds a task for the course and
        // permissionLevel is not 3.
        if (!DownloadManager.getInstance().hasTask(courseId)) return;

        if (permissionLevel == 3) return;

        CourseInfoDao.getInstance().updateStatus(dbConn, courseId, lessonNo, 1);

        // A start is reported with progress 0 on both channels, with BookDownloadEvent type 1.
        broadcastDownloadEvent("download_start", courseId, 0);
        EventBus.getDefault().post(new BookDownloadEvent(1, courseId, 0));
    }

    public static void removeDownloadedMedia(DatabaseConnection dbConn, DownloadItem downloadItem) {
        try {
            // Only video, audio and document books have their media deleted; other types keep
            // theirs. Failures are only printed.
            if (BookTypeUtils.isVideo(downloadItem.bookType) || BookTypeUtils.isAudio(downloadItem.bookType) || BookTypeUtils.isDocumentBook(downloadItem.bookType)) {
                CourseInfoDao.getInstance().deleteMedia(dbConn, downloadItem.bookId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadSingleAsync(CourseInfo courseInfo) {
        BaseApplication.instance.executor.execute(() -> {
            synchronized (DownloadManager.getInstance()) {
                DbSession dbSession = DbManager.getInstance().openDatabase();
                DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
                try {
                    // Queues only the book. downloadAsync does the same and then queues each
                    // chapter.
                    downloadItem(dbSession, dbConn, courseInfo);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DbManager.getInstance().closeDatabase();
                    DatabaseHelper.getInstance().closeDatabase();
                }
            }
        });
    }

    /**
     * Downloads a course in full: its book, then each of its chapters, for the signed-in user.
     */
    public static void downloadAsync(CourseInfo courseInfo) {
        BaseApplication.instance.executor.execute(() -> {
            synchronized (DownloadManager.getInstance()) {
                DbSession dbSession = DbManager.getInstance().openDatabase();
                DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
                try {
                    downloadItem(dbSession, dbConn, courseInfo);
                    // The chapters are queued only for a signed-in user with a non-null list. The
                    // catch sits outside the loop, so one failing chapter skips all the chapters
                    // after it.
                    if (BaseApplication.instance.getCurrentUser() != null && courseInfo.chapters != null) {
                        for (Chapter chapter : courseInfo.chapters) {
                            DownloadManager.getInstance().downloadLesson(dbSession, dbConn, courseInfo.id, chapter.id, BaseApplication.instance.getCurrentUser().id, false, true, false);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DbManager.getInstance().closeDatabase();
                    DatabaseHelper.getInstance().closeDatabase();
                }
            }
        });
    }

    public static void stopDownloadList(ArrayList<CourseInfo> list, int permission) {
        BaseApplication.instance.executor.execute(() -> {
            try {
                // The stop waits 500 ms first. An interrupt cuts the wait short and is logged, and
                // the stop still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }

            DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
            try {
                for (CourseInfo ci : list) {
                    // Only entries in state 1 (started) or 4 (waiting) are stopped. permission is
                    // passed on as stopDownload's third argument.
                    if (ci.downloadStatus == 1 || ci.downloadStatus == 4) {
                        stopDownload(dbConn, ci.id, permission);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    public static void stopAllAsync(boolean isAllow) {
        BaseApplication.instance.executor.execute(() -> {
            DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
            try {
                // Failures are logged, and the connection is closed even when stopAll throws.
                DownloadManager.getInstance().stopAll(dbConn, isAllow);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    public static void notifyDownloadError(int bookId) {
        // Posts BookDownloadEvent type 2, the same type stopDownload posts. EventBus subscribers
        // therefore cannot tell an error from a stop, while broadcast receivers can tell them
        // apart by action.
        broadcastDownloadEvent("download_error", bookId, 0);
        EventBus.getDefault().post(new BookDownloadEvent(2, bookId, 0));
    }

    public static void postLoadingProgress(int lessonId, int progress) {
        // Same clamp as postLoadingComplete, but with event type 0.
        if(progress > 100) {
            progress = 100;
        }
        EventBus.getDefault().post(new LoadingProgressEvent(0, lessonId, progress));
    }

    public static void markDownloadStart(DatabaseConnection dbConn, int courseId, int lessonNo) {
        // Records status 1 and then broadcasts lesson_download_start.
        CourseInfoDao.getInstance().updateLessonStatus(dbConn, 1, courseId, lessonNo);
        Intent bDownload = new Intent("lesson_download_start");
        bDownload.putExtra("KEY_PARAM_COURSE_ID", courseId);
        bDownload.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        BroadcastHelper.send(bDownload);
    }

    public static void markDownloadWaiting(DatabaseConnection dbConn, int permissionLevel, int courseId, int lessonNo) {
        // Has the same guards as tryStartDownload, but writes state 4 and sends only a broadcast,
        // with no EventBus event.
        if (!DownloadManager.getInstance().hasTask(courseId)) return;

        if (permissionLevel == 3) return;

        CourseInfoDao.getInstance().updateStatus(dbConn, courseId, lessonNo, 4);

        broadcastDownloadEvent("download_wait", courseId, 0);
    }

    public static void retryOrCancelDownload(DatabaseConnection dbConn, DownloadItem downloadItem) {
        try {
            // fullDelete chooses between deleteAll and deleteRecord for the book. Failures are
            // only printed.
            if (downloadItem.fullDelete) {
                CourseInfoDao.getInstance().deleteAll(dbConn, downloadItem.bookId);
            } else {
                CourseInfoDao.getInstance().deleteRecord(dbConn, downloadItem.bookId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadByRequest(DownloadRequest downloadRequest) {
        BaseApplication.instance.executor.execute(() -> {
            synchronized (DownloadManager.getInstance()) {
                DbSession dbSession = DbManager.getInstance().openDatabase();
                DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
                try {
                    // A single request is cast to CourseInfo and queued alone. Otherwise the
                    // Book's items are queued, which needs a signed-in user, and an empty list is
                    // skipped.
                    if (BookTypeUtils.isSingle(downloadRequest)) {
                        downloadItem(dbSession, dbConn, (CourseInfo) downloadRequest.book);
                    } else {
                        ArrayList<CourseInfo> items = ((Book) downloadRequest.book).items;
                        if (!items.isEmpty()) {
                            downloadItems(dbSession, dbConn, items);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DbManager.getInstance().closeDatabase();
                    DatabaseHelper.getInstance().closeDatabase();
                }
            }
        });
    }

    public static void retryDownload(int bookId) {
        BaseApplication.instance.executor.execute(() -> {
            try {
                // Runs on the executor without the DownloadManager lock. Failures are only
                // printed.
                DownloadManager.getInstance().retryTask(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void markDownloadStop(DatabaseConnection dbConn, int courseId, int lessonNo) {
        // Records status 2 and then broadcasts lesson_download_stop.
        CourseInfoDao.getInstance().updateLessonStatus(dbConn, 2, courseId, lessonNo);
        Intent bDownload = new Intent("lesson_download_stop");
        bDownload.putExtra("KEY_PARAM_COURSE_ID", courseId);
        bDownload.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        BroadcastHelper.send(bDownload);
    }

    public static void updateLessonProgress(DatabaseConnection dbConn, int courseId, int lessonNo, int status) {
        // The value passed as status is stored as the lesson's progress and sent as
        // KEY_PARAM_LESSON_PROGRESS. It uses the same action as broadcastSingleVideoProgress, but
        // with different extras.
        CourseInfoDao.getInstance().updateLessonProgress(dbConn, courseId, lessonNo, status);

        Intent intent = new Intent("lesson_download_update_progress");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        intent.putExtra("KEY_PARAM_LESSON_PROGRESS", status);
        BroadcastHelper.send(intent);
    }

    public static void removeDownloadAsync(int bookId) {
        BaseApplication.instance.executor.execute(() -> {
            DbSession dbSession = DbManager.getInstance().openDatabase();
            DatabaseConnection dbConn = DatabaseHelper.getInstance().openDatabase();
            try {
                // Runs on the executor without the DownloadManager lock; failures are logged.
                DownloadManager.getInstance().removeTask(dbSession, dbConn, bookId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
                DatabaseHelper.getInstance().closeDatabase();
            }
        });
    }

    public static void markDownloadWait(DatabaseConnection dbConn, int courseId, int lessonNo) {
        // Records state 4 and then broadcasts lesson_download_wait.
        CourseInfoDao.getInstance().updateLessonStatus(dbConn, 4, courseId, lessonNo);
        Intent bDownload = new Intent("lesson_download_wait");
        bDownload.putExtra("KEY_PARAM_COURSE_ID", courseId);
        bDownload.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        BroadcastHelper.send(bDownload);
    }

    public static void markDownloadOk(DatabaseConnection dbConn, int courseId, int lessonNo) {
        // Marks the book finished with status 3 and progress 100, then announces download_ok with
        // progress 0 and BookDownloadEvent type 4.
        CourseInfoDao.getInstance().updateStatus(dbConn, courseId, lessonNo, 3);
        CourseInfoDao.getInstance().updateProgress(dbConn, courseId, lessonNo, 100);

        broadcastDownloadEvent("download_ok", courseId, 0);
        EventBus.getDefault().post(new BookDownloadEvent(4, courseId, 0));
    }

    public static void stopDownload(DatabaseConnection dbConn, int courseId, int permissionLevel) {
        // A book that is already downloaded gets no stopped state and no announcement.
        boolean isDataExist = CourseInfoDao.getInstance().isDownloaded(dbConn, courseId);
        if (isDataExist) {
            return;
        }

        // Writes status 2 with permissionLevel as the second argument and records the stop. It
        // then announces download_stop with BookDownloadEvent type 2.
        CourseInfoDao.getInstance().updateStatus(dbConn, courseId, permissionLevel, 2);
        CourseInfoDao.getInstance().saveStopped(dbConn, courseId, permissionLevel);

        broadcastDownloadEvent("download_stop", courseId, 0);
        EventBus.getDefault().post(new BookDownloadEvent(2, courseId, 0));
    }

    public static void resetDownload(DatabaseConnection connection, int courseId, int permission) {
        // Only the lesson record for the course is cleared.
        CourseInfoDao.getInstance().clearLessonRecord(connection, courseId);
    }

}
