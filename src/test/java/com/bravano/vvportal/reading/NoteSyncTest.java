/*
 * Exercises note sync for book 101 against the test backend. signIn logs in through user/login so
 * that later uploads belong to a member, notes builds a list of one chapter with one note, and
 * sync asks NoteSyncHelper to fill a list and waits until it is non-empty. The tests cover five
 * cases: notes reaching the reader's launch parameters, a round trip through the server, the newer
 * of server and cache winning by the timestamp string passed with each upload or save, the cache
 * being read when the server is down, and a guest's notes staying in a local file.
 */
package com.bravano.vvportal.reading;

import static org.junit.Assert.*;

import com.bravano.server.BackendServer;
import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.epubx.activity.EPubXActivity;
import com.bravano.vvportal.epubx.activity.note.ChapterNotes;
import com.bravano.vvportal.epubx.activity.note.NoteItem;
import com.bravano.vvportal.epubx.util.NoteSyncHelper;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.storage.NotePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The EPUB reader's notes: kept on the server for a signed-in reader, and cached on the device. */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest extends AppTestBase {

    /**
     * The password goes as the backend's md5 of the plain text, with its length and the device
     * uid; parsing the response sets the current user, whose id is returned.
     */
    static int signIn() throws Exception {
        BookInfoParser.parseResponse(NetworkUtils.call("user/login", NetworkUtils.params("account", "13800000000",
                "password", BackendServer.md5("123456"), "pwd_len", 6, "device_uid", BaseApplication.instance.appInfo.deviceUid)).blockingGet().first);
        return BaseApplication.instance.getCurrentUser().id;
    }

    static List<ChapterNotes> notes(int chapter, String text, String color) {
        // Every note is built the same way apart from chapter, text and colour; the fixed label
        // and the positions 3 to 9 are what the round-trip test checks.
        NoteItem item = new NoteItem(0, "#epubx_note_0", 3, 9, text, "我的批注", 1, color, "2024-05-01 10:00:00");
        return new ArrayList<>(Collections.singletonList(new ChapterNotes(101, chapter, "", item)));
    }

    static List<ChapterNotes> sync() throws InterruptedException {
        // Synchronized because syncNotes fills the list while this thread polls it.
        List<ChapterNotes> got = Collections.synchronizedList(new ArrayList<>());
        NoteSyncHelper.syncNotes(101, got);
        // Returns as soon as any chapter arrives; a later, second fill is not waited for.
        waitFor(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void theReaderOpensWithTheNotesKeptOnTheServer() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        int user = signIn();
        // Uploaded before the book opens, so the loader fetches the notes into the reader's
        // parameters.
        NoteSyncHelper.uploadNotes(user, 101, notes(2, "小王子来自B612", "#ff0000"), "1700000000");
        settle();
        OpenBookTest.detail(store, "小王子");
        OpenBookTest.viewerOf(OpenBookTest.openCover(store));
        // Read from the static parameters the loader prepared; the list fills asynchronously,
        // hence the wait.
        List<ChapterNotes> notes = EPubXActivity.pendingParams.chapterNotes;
        waitFor(() -> !notes.isEmpty());
        assertEquals(2, notes.get(0).chapterNum);
        assertEquals("小王子来自B612", notes.get(0).notes.get(0).noteAutoValue);
    }

    @Test
    public void notesUploadedAreReadBackOnAnotherDevice() throws Exception {
        // No startApp here: the test signs in on the application Robolectric creates, whose device
        // has no cached notes for the book.
        int user = signIn();
        NoteSyncHelper.uploadNotes(user, 101, notes(3, "小王子来自B612", "#ff0000"), "1700000000");
        settle();
        List<ChapterNotes> got = sync();
        assertEquals(1, got.size());
        assertEquals(3, got.get(0).chapterNum);
        NoteItem note = got.get(0).notes.get(0);
        assertEquals("小王子来自B612", note.noteAutoValue);
        assertEquals("我的批注", note.noteValue);
        assertEquals(3, note.noteStartPos);
        assertEquals(9, note.noteEndPos);
        assertEquals("2024-05-01 10:00:00", note.noteTime);
        // the server keeps no colour: notes read from it are the reader's blue
        assertEquals("#b9d6f6", note.noteColor);
    }

    @Test
    public void theNewerOfServerAndCacheWins() throws Exception {
        int user = signIn();
        NoteSyncHelper.uploadNotes(user, 101, notes(1, "服务器上的", "#b9d6f6"), "1700000000");
        // The cache is saved with a larger timestamp string than the server copy, so the cached
        // chapter-2 note and its colour win. The next upload is stamped larger still, so the
        // server copy wins.
        NoteSyncHelper.saveNotes(101, notes(2, "本机的", "#ff0000"), "1800000000");
        settle();
        List<ChapterNotes> got = sync();
        assertEquals("本机的", got.get(0).notes.get(0).noteAutoValue);
        assertEquals("#ff0000", got.get(0).notes.get(0).noteColor);

        NoteSyncHelper.uploadNotes(user, 101, notes(1, "服务器上的", "#b9d6f6"), "1900000000");
        settle();
        assertEquals("服务器上的", sync().get(0).notes.get(0).noteAutoValue);
    }

    @Test
    public void withoutTheServerTheCacheIsRead() throws Exception {
        signIn();
        NoteSyncHelper.saveNotes(101, notes(2, "本机的", "#ff0000"), "1800000000");
        settle();
        // Stopping the server after the save leaves only the device cache for sync to read.
        serverRule.server.stop();
        assertEquals("本机的", sync().get(0).notes.get(0).noteAutoValue);
    }

    @Test
    public void aGuestsNotesStayOnTheDevice() throws Exception {
        startApp();
        assertTrue(BaseApplication.instance.getCurrentUser().isGuest());
        NoteSyncHelper.saveNotes(101, notes(4, "游客的", "#ff0000"), "1800000000");
        settle();
        // A guest's notes go to the guest note path, and sync reads them back from that file.
        assertTrue(new File(NotePaths.getGuestNotePath(101, "epubx_note.json")).isFile());
        assertEquals("游客的", sync().get(0).notes.get(0).noteAutoValue);
    }
}
