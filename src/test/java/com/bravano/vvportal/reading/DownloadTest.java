/*
 * Tests the download dispatcher against the test backend, reading the outcome from three places:
 * its broadcasts, the book file under the note paths, and the course table's downloaded flag. Each
 * test starts the app, stores the book's detail through OpenBookTest.seenDetail, registers a
 * listener, then starts a download and waits for the last expected broadcast. The listen and
 * downloaded helpers are public static and are reused by NetworkChangeTest.
 */
package com.bravano.vvportal.reading;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravano.server.BackendServer;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.util.BroadcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Downloads from the shelf and detail pages: queued, fetched from the server, told to the screens by broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestBase {

    /** "action id progress" of every download broadcast. */
    public static List<String> listen(String... actions) {
        // Synchronized so the test thread can poll the list while broadcasts are being appended to
        // it.
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        BroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Book broadcasts carry KEY_DOWNLOAD_ID and KEY_DOWNLOAD_PROGRESS, lesson ones
                // KEY_BOOK_ID and KEY_MEDIA_ID. Each nested getIntExtra falls back to the second
                // key and then to -1, so both kinds format as action, id, number. For example, a
                // lesson start for book 106, media 1062 becomes lesson_download_start 106 1062,
                // and a book start at progress 0 becomes download_start 102 0.
                got.add(intent.getAction() + " " + intent.getIntExtra("KEY_DOWNLOAD_ID", intent.getIntExtra("KEY_BOOK_ID", -1))
                        + " " + intent.getIntExtra("KEY_DOWNLOAD_PROGRESS", intent.getIntExtra("KEY_MEDIA_ID", -1)));
            }
        }, filter);
        return got;
    }

    /**
     * Only the id is filled in, which is all these tests hand to the dispatcher.
     */
    public static CourseInfo course(int id) {
        CourseInfo course = new CourseInfo();
        course.id = id;
        return course;
    }

    /**
     * Opens and closes the shared database around one query; the finally keeps open and close
     * paired even when the query throws.
     */
    public static boolean downloaded(int bookId) {
        try {
            return CourseInfoDao.getInstance().isDownloaded(DatabaseHelper.getInstance().openDatabase(), bookId);
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    @Test
    public void aBookDownloadsWithItsBroadcastsAndIsRemoved() throws Exception {
        startApp();
        OpenBookTest.seenDetail(102);
        List<String> got = listen("download_wait", "download_start", "download_update_progress", "download_ok", "download_error");
        DownloadDispatcher.downloadSingleAsync(course(102));
        // Waits on the final broadcast, giving a slow transfer up to three rounds of waitFor,
        // before the order of the earlier ones is checked.
        OpenBookTest.waitLong(() -> got.contains("download_ok 102 0"));
        // Order matters: wait and start come first, progress reaches 100 somewhere between, and ok
        // is the last entry.
        assertEquals("download_wait 102 0", got.get(0));
        assertEquals("download_start 102 0", got.get(1));
        assertTrue(got.contains("download_update_progress 102 100"));
        assertEquals("download_ok 102 0", got.get(got.size() - 1));
        File file = NotePaths.getBookFile(102, "xyj.epub");
        assertTrue(file.isFile());
        assertTrue(downloaded(102));

        // Removal is asynchronous too, so the file is polled until it is gone before the database
        // flag is checked.
        DownloadDispatcher.removeDownloadAsync(102);
        waitFor(() -> !file.exists());
        assertFalse(file.exists());
        assertFalse(downloaded(102));
    }

    @Test
    public void aFailedDownloadIsToldAndCanBeRetried() throws Exception {
        startApp();
        OpenBookTest.seenDetail(102);
        int port = serverRule.server.port();
        // The port is kept so the server can be restarted at the same address the app is already
        // using.
        serverRule.server.stop();
        List<String> got = listen("download_error", "download_ok");
        DownloadDispatcher.downloadSingleAsync(course(102));
        waitFor(() -> !got.isEmpty());
        // With the server down, exactly one broadcast arrives, the error, and no ok.
        assertEquals(Collections.singletonList("download_error 102 0"), got);
        assertFalse(downloaded(102));

        serverRule.server = BackendServer.start(port);
        // Retried by book id alone; the ok broadcast becomes the list's second entry, after the
        // earlier error.
        DownloadDispatcher.retryDownload(102);
        OpenBookTest.waitLong(() -> got.size() > 1);
        assertEquals("download_ok 102 0", got.get(1));
        assertTrue(downloaded(102));
    }

    @Test
    public void aLessonOfADownloadedMediaBookDownloadsAlone() throws Exception {
        startApp();
        OpenBookTest.seenDetail(106);
        List<String> got = listen("download_ok", "lesson_download_wait", "lesson_download_start", "lesson_download_error");
        // the book first: its chapters are stored (a media book has no file of its own)
        DownloadDispatcher.downloadSingleAsync(course(106));
        OpenBookTest.waitLong(() -> got.contains("download_ok 106 0"));
        DownloadDispatcher.downloadLessonAsync(106, 1062, false);
        File file = NotePaths.getBookFile(106, "media_1062.wav");
        OpenBookTest.waitLong(file::isFile);
        assertTrue(file.isFile());
        // No lesson-ok action is listened for, so the list ends at wait and start, and the file's
        // arrival marks completion. The sibling lesson's file is absent, so only the requested
        // lesson was fetched.
        assertEquals(Arrays.asList("download_ok 106 0", "lesson_download_wait 106 1062", "lesson_download_start 106 1062"), got);
        assertFalse(NotePaths.getBookFile(106, "media_1061.wav").exists());
        // a chapter the book does not have
        DownloadDispatcher.downloadLessonAsync(106, 9999, false);
        waitFor(() -> got.contains("lesson_download_error 106 9999"));
        assertTrue(got.contains("lesson_download_error 106 9999"));
    }
}
