package com.bravano.vvportal.download;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.download.session.DownloadSession;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.bean.BookDetail;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.transfer.queue.task.model.DownloadItem;
import com.bravano.vvportal.transfer.queue.task.model.VideoDownloadItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download queue, run one task at a time on its own thread. A book task fetches the book's
 * detail from the server, stores its content record ("content", and a course's "courseContent"),
 * then fetches the book's file from the resource server; a lesson task fetches one chapter's media. Tasks stay in DownloadSession's
 * list until they finish or are removed. Status: 1 running, 2 stopped, 3 done, 4 waiting, 5 error.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private interface ProgressListener {
        void onProgress(int percent);
    }

    /** Told when a book's download ends: finished (true), or failed or stopped (false). */
    public interface BookListener {
        void onBookDownloaded(int bookId, int bookType, boolean success);
    }

    private volatile BookListener bookListener;

    public static DownloadManager getInstance() {
        return instance;
    }

    private static List<DownloadItem> tasks() {
        return DownloadSession.getInstance().getDownloadList();
    }

    private static int mediaId(DownloadItem item) {
        return item instanceof VideoDownloadItem ? ((VideoDownloadItem) item).mediaId : -1;
    }

    private static DownloadItem findTask(int bookId, int mediaId) {
        for (DownloadItem item : tasks()) {
            if (item.bookId == bookId && mediaId(item) == mediaId) return item;
        }
        return null;
    }

    public void setBookListener(BookListener listener) {
        bookListener = listener;
    }

    private void notifyBook(DownloadItem item, boolean success) {
        BookListener listener = bookListener;
        if (listener != null) listener.onBookDownloaded(item.bookId, item.bookType, success);
    }

    public boolean hasTask(int bookId) {
        for (DownloadItem item : tasks()) {
            if (item.bookId == bookId) return true;
        }
        return false;
    }

    /**
     * Queues the book for the signed-in user (0 for nobody).
     */
    public void downloadBook(DbSession session, DatabaseConnection conn, int bookId) {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        queueBook(conn, bookId, CourseCardDbHelper.getInstance().getBookType(session, bookId), user == null ? 0 : user.id);
    }

    public void downloadBooks(DbSession session, DatabaseConnection conn, ArrayList<CourseInfo> items, int userId) {
        for (CourseInfo item : items) {
            queueBook(conn, item.id, item.bookType, userId);
        }
    }

    /**
     * Queues the items not downloaded yet, for the signed-in user; throws when nobody is signed in.
     */
    public void downloadBookList(DbSession session, DatabaseConnection conn, ArrayList<CourseInfo> items) {
        int userId = BaseApplication.instance.getCurrentUser().id;
        for (CourseInfo item : items) {
            if (!CourseInfoDao.getInstance().isDownloaded(conn, item.id)) {
                queueBook(conn, item.id, item.bookType, userId);
            }
        }
    }

    /**
     * Queues one chapter (mediaId) of a course. resume goes on from a partly fetched file, restart
     * drops it; resetRecord first clears the download states of the course's lessons.
     */
    public void downloadLesson(DbSession session, DatabaseConnection conn, int bookId, int mediaId, int userId,
                               boolean resume, boolean restart, boolean resetRecord) {
        if (resetRecord) DownloadDispatcher.resetDownload(conn, bookId, userId);
        VideoDownloadItem item = (VideoDownloadItem) findTask(bookId, mediaId);
        if (item != null && (item.status == 1 || item.status == 4)) return;
        if (item == null) {
            item = new VideoDownloadItem();
            item.bookId = bookId;
            item.mediaId = mediaId;
            tasks().add(item);
        }
        item.bookType = CourseCardDbHelper.getInstance().getBookType(session, bookId);
        item.userId = userId;
        item.status = 4;
        DownloadDispatcher.updateDownloadState(conn, 4, bookId, mediaId);
        VideoDownloadItem task = item;
        boolean keepPart = resume && !restart;
        worker.execute(() -> runLesson(task, keepPart));
    }

    private void queueBook(DatabaseConnection conn, int bookId, int bookType, int userId) {
        DownloadItem item = findTask(bookId, -1);
        if (item != null && (item.status == 1 || item.status == 4)) return;
        if (item == null) {
            item = new DownloadItem();
            item.bookId = bookId;
            tasks().add(item);
        }
        item.bookType = bookType;
        item.userId = userId;
        item.status = 4;
        item.progress = 0;
        DownloadDispatcher.markDownloadQueued(conn, bookId);
        DownloadDispatcher.markDownloadWaiting(conn, 0, bookId, userId);
        DownloadItem task = item;
        worker.execute(() -> runBook(task));
    }

    /**
     * Stops every task. With isAllow the stop is recorded (finished books are marked done) and the
     * tasks are kept for refreshDownloadState; otherwise they are dropped as they are.
     */
    public void stopAll(DatabaseConnection conn, boolean isAllow) {
        for (DownloadItem item : tasks()) {
            if (item.status == 1 || item.status == 4) item.status = 2;
            if (item instanceof VideoDownloadItem) {
                if (isAllow) DownloadDispatcher.updateDownloadState(conn, 2, item.bookId, mediaId(item));
            } else {
                DownloadDispatcher.handleDownloadResult(conn, item, isAllow);
            }
        }
        if (!isAllow) tasks().clear();
    }

    /**
     * Stops and drops the book's tasks, recording the stop.
     */
    public void stopTask(DatabaseConnection conn, int bookId) {
        for (DownloadItem item : tasks()) {
            if (item.bookId != bookId) continue;
            item.status = 2;
            tasks().remove(item);
            if (item instanceof VideoDownloadItem) {
                DownloadDispatcher.updateDownloadState(conn, 2, bookId, mediaId(item));
            } else {
                DownloadDispatcher.stopDownload(conn, bookId, item.userId);
            }
        }
    }

    /**
     * Stops and drops the chapter's task (mediaId), recording the stop; nothing when it has none.
     */
    public void stopLesson(DatabaseConnection conn, int bookId, int mediaId) {
        DownloadItem item = findTask(bookId, mediaId);
        if (item == null) return;
        item.status = 2;
        tasks().remove(item);
        DownloadDispatcher.updateDownloadState(conn, 2, bookId, mediaId);
    }

    /**
     * Queues again the tasks that a lost network stopped.
     */
    public void refreshDownloadState(DbSession session, DatabaseConnection conn) {
        for (DownloadItem item : tasks()) {
            if (item.status != 2) continue;
            if (item instanceof VideoDownloadItem) {
                downloadLesson(session, conn, item.bookId, mediaId(item), item.userId, true, false, false);
            } else {
                queueBook(conn, item.bookId, item.bookType, item.userId);
            }
        }
    }

    /**
     * Queues again the book's failed tasks.
     */
    public void retryTask(int bookId) {
        for (DownloadItem item : tasks()) {
            if (item.bookId != bookId || item.status != 5) continue;
            item.status = 4;
            if (item instanceof VideoDownloadItem) {
                VideoDownloadItem lesson = (VideoDownloadItem) item;
                worker.execute(() -> runLesson(lesson, true));
            } else {
                worker.execute(() -> runBook(item));
            }
        }
    }

    /**
     * Stops the book's tasks and deletes what was downloaded for it: its files and stored content.
     */
    public void removeTask(DbSession session, DatabaseConnection conn, int bookId) {
        for (DownloadItem item : tasks()) {
            if (item.bookId == bookId) {
                item.status = 2;
                tasks().remove(item);
            }
        }
        DownloadItem removed = new DownloadItem();
        removed.bookId = bookId;
        removed.bookType = CourseCardDbHelper.getInstance().getBookType(session, bookId);
        removed.fullDelete = true;
        DownloadDispatcher.retryOrCancelDownload(conn, removed);
        delete(NotePaths.getBookDir(bookId));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }

    private void runBook(DownloadItem item) {
        if (item.status != 4 || !tasks().contains(item)) return;
        DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
        try {
            item.status = 1;
            DownloadDispatcher.tryStartDownload(conn, 0, item.bookId, item.userId);
            DownloadDispatcher.markItemDownloading(conn, item);
            JSONObject data = fetchContent(item.bookId);
            storeBook(data, item);
            JSONObject detailJson = data.getJSONObject("content");
            BookDetail detail = BookInfoParser.GSON.fromJson(detailJson.toString(), BookDetail.class);
            saveContent(conn, item, detailJson, data.optJSONObject("courseContent"));
            if (data.has("readerConfig")) {
                // the EPUB reader's settings (domain and fonts), which the loader reads as config type 2
                conn.getDatabase().execSQL("INSERT OR REPLACE INTO book_config(config_type,config_json) VALUES(?,?)",
                        new Object[]{2, data.getJSONObject("readerConfig").toString()});
            }
            if (detail.fileName != null) {
                fetch(BaseApplication.instance.appInfo.resourceUrl + "/" + detail.fileName, NotePaths.getBookFile(item.bookId, detail.fileName),
                        false, item, percent -> {
                            item.progress = percent;
                            DownloadDispatcher.updateDownloadProgress(conn, item.status, item.bookId, item.userId, percent);
                            DownloadDispatcher.postLoadingProgress(item.bookId, percent);
                        });
            }
            item.status = 3;
            item.progress = 100;
            tasks().remove(item);
            DownloadDispatcher.markDownloadOk(conn, item.bookId, item.userId);
            DownloadDispatcher.postLoadingComplete(item.bookId, 100);
            notifyBook(item, true);
        } catch (CancellationException e) {
            notifyBook(item, false);
        } catch (Exception e) {
            ErrorLogger.log(e);
            item.status = 5;
            CourseInfoDao.getInstance().updateStatus(conn, item.bookId, item.userId, 5);
            DownloadDispatcher.notifyDownloadError(item.bookId);
            notifyBook(item, false);
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    private void runLesson(VideoDownloadItem item, boolean resume) {
        if (item.status != 4 || !tasks().contains(item)) return;
        DatabaseConnection conn = DatabaseHelper.getInstance().openDatabase();
        try {
            item.status = 1;
            DownloadDispatcher.updateDownloadState(conn, 1, item.bookId, item.mediaId);
            Chapter chapter = findChapter(conn, item);
            if (chapter == null || chapter.url == null) throw new IOException("no media for lesson " + item.mediaId);
            fetch(chapter.url, NotePaths.getBookFile(item.bookId, lessonFileName(chapter)), resume, item, percent -> {
                item.progress = percent;
                DownloadDispatcher.broadcastSingleVideoProgress(item, percent / 100f);
            });
            item.status = 3;
            tasks().remove(item);
            DownloadDispatcher.updateDownloadState(conn, 3, item.bookId, item.mediaId);
        } catch (CancellationException e) {
            // stopped: whoever stopped it recorded the stop
        } catch (Exception e) {
            ErrorLogger.log(e);
            item.status = 5;
            DownloadDispatcher.updateDownloadState(conn, 5, item.bookId, item.mediaId);
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    /**
     * The book becomes known on this device as its detail gives it (BookChecker opens only stored
     * books), and the task takes its type when the queue did not know it.
     */
    private static void storeBook(JSONObject data, DownloadItem item) {
        com.bravano.vvportal.entity.BookDetail known = BookInfoParser.GSON.fromJson(data.toString(), com.bravano.vvportal.entity.BookDetail.class);
        com.bravano.vvportal.entity.BookSnapshot book = known.getItem();
        if (book == null) return;
        if (item.bookType == -1) item.bookType = book.bookType;
        // its lessons queued before it was known here take its type too
        for (DownloadItem task : tasks()) {
            if (task.bookId == item.bookId && task.bookType == -1) task.bookType = book.bookType;
        }
        DbSession session = com.bravano.vvportal.database.core.session.DbManager.getInstance().openDatabase();
        try {
            CourseCardDbHelper.getInstance().saveBook(session, book);
        } finally {
            com.bravano.vvportal.database.core.session.DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Stores the book's content record and, for courses, their content, replacing older ones.
     */
    private static void saveContent(DatabaseConnection conn, DownloadItem item, JSONObject detail, JSONObject content) {
        conn.getDatabase().execSQL("INSERT OR REPLACE INTO book_detail(book_id,detail_json) VALUES(?,?)",
                new Object[]{item.bookId, detail.toString()});
        if (content != null) {
            CourseInfoDao.getInstance().saveCourseContent(conn, item.bookId, item.bookType, content.toString());
        }
    }

    private static Chapter findChapter(DatabaseConnection conn, VideoDownloadItem item) {
        CourseContent content = CourseInfoDao.getInstance().findCourseContent(conn, item.bookId, item.bookType);
        if (content == null || content.chapters == null) return null;
        for (Chapter chapter : content.chapters) {
            if (chapter.id == item.mediaId) return chapter;
        }
        return null;
    }

    /**
     * "media_12.mp4" for chapter 12 with the url's extension.
     */
    public static String lessonFileName(Chapter chapter) {
        String path = chapter.url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') && dot != -1 ? path.substring(dot) : "";
        return "media_" + chapter.id + ext;
    }

    private static JSONObject fetchContent(int bookId) throws IOException, JSONException {
        JSONObject json = new JSONObject(NetworkUtils.requestBookDetail(false, 0, null, null, bookId).blockingGet());
        ApiResult result = BookInfoParser.readResult(json);
        if (!result.isSuccess()) throw new IOException("book " + bookId + ": " + result.message);
        return json.getJSONObject("data");
    }

    /**
     * Streams url into file through a ".part" file, reporting whole percents. Ends with
     * CancellationException as soon as the task is no longer running, and with IOException when
     * the stream ends short of the length the server announced.
     */
    private static void fetch(String url, File file, boolean resume, DownloadItem item, ProgressListener listener) throws IOException {
        File part = new File(file.getPath() + ".part");
        if (!resume) part.delete();
        long done = part.length();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (done > 0) c.setRequestProperty("Range", "bytes=" + done + "-");
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) done = 0;
            long length = c.getContentLengthLong();
            long total = length > 0 ? done + length : -1;
            int last = -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (item.status != 1) throw new CancellationException();
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            // a connection cut off midway ends the stream early: the file is not whole
            if (total > 0 && done < total) throw new IOException("got " + done + " of " + total + " bytes of " + url);
        } finally {
            c.disconnect();
        }
        if (!part.renameTo(file) && !(file.delete() && part.renameTo(file))) {
            throw new IOException("cannot move " + part + " to " + file);
        }
    }
}
