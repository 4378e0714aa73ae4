package com.bravano.vvportal.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.server.BackendServer;
import com.bravano.vvportal.account.AccountTestBase;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.download.DownloadManager;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.preference.SubtitlePreference;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.reading.OpenBookTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A video course on the player screen: the video page's own controls, its subtitles and its chapter download. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends MediaTestBase {

    @Test
    public void videoPageControlsAndSubtitles() throws Exception {
        MultimediaActivity player = open(OpenBookTest.store(serverRule.server), "看图识字", MultimediaActivity.class);
        View root = player.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.container_multimedia_video).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_multimedia_cover).getVisibility());
        assertEquals("认识数字", MultimediaService.getCurrentChapter().title);
        assertTrue(player.isPlaying());

        // the subtitle of the moment, then the next one
        // (the subtitles load in the background; the player shows them at its next half-second tick;
        // from the start, as the test clock may have moved on with the frames drawn)
        service.get().seek(0);
        for (int i = 0; i < 15 && !text(root, R.id.multimedia_subtitle_tv).equals("认识数字"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("认识数字", text(root, R.id.multimedia_subtitle_tv));
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals("跟我一起说", text(root, R.id.multimedia_subtitle_tv));
        // turned off, they stay off
        tap(root.findViewById(R.id.btn_multimedia_video_subtitle));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.rl_multimedia_video_subtitle).getVisibility());
        assertFalse(SubtitlePreference.isSubtitleEnabled());

        tap(root.findViewById(R.id.btn_multimedia_video_play));
        assertFalse(player.isPlaying());
        tap(root.findViewById(R.id.btn_multimedia_video_play));
        assertTrue(player.isPlaying());
        tap(root.findViewById(R.id.btn_multimedia_video_next));
        assertEquals("认识颜色", MultimediaService.getCurrentChapter().title);

        // a video does not play on without its screen
        back();
        assertFalse(MultimediaService.isPlaying());
    }

    /**
     * Chapters downloaded from the video page: one is downloaded (its buttons go, and stay gone
     * when the book's pages are opened again), the next, cut off midway as the server goes, fails;
     * the detail page's chapter rows show both, and the failed one's icon downloads it once the
     * server is back.
     */
    @Test
    public void chaptersDownloadFromTheVideoPage() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        View first = downloadOnTheVideoPage(store);
        assertTrue(NotePaths.getBookFile(109, "media_1091.wav").isFile());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_multimedia_video_download_bot).getVisibility());

        // the video page and the detail page left and opened again
        back();
        tap(layout(store.findViewById(R.id.container_fullscreen_book_store)).findViewById(R.id.iv_stb_return));
        View root = open(store, "看图识字", MultimediaActivity.class).getWindow().getDecorView();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.btn_multimedia_video_download_bot).getVisibility());
        tap(root.findViewById(R.id.btn_multimedia_video_next));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_multimedia_video_download_bot).getVisibility());
        int port = serverRule.server.port();
        serverRule.server.mediaHold = new CountDownLatch(1);
        tap(root.findViewById(R.id.btn_multimedia_video_download_bot));
        OpenBookTest.waitLong(() -> "50%".equals(text(root, R.id.tv_multimedia_video_download_bot)));
        serverRule.server.stop();
        waitFor(() -> string(R.string.sts_18007).equals(text(root, R.id.tv_multimedia_video_download_bot)));
        assertEquals(string(R.string.sts_18007), text(root, R.id.tv_multimedia_video_download_bot));
        assertFalse(NotePaths.getBookFile(109, "media_1092.wav").exists());

        back();
        tap(layout(store.findViewById(R.id.container_fullscreen_book_store)), "目录");
        RecyclerView rows = layout(store.findViewById(R.id.container_fullscreen_book_store)).findViewById(R.id.rv_multimedia_download);
        assertEquals("认识数字", text(rows.getChildAt(0), R.id.tv_multimedia_download_title));
        assertEquals(string(R.string.mm_downloaded), text(rows.getChildAt(0), R.id.tv_multimedia_download_state));
        assertEquals(string(R.string.sts_18007), text(rows.getChildAt(1), R.id.tv_multimedia_download_state));
        serverRule.server = BackendServer.start(port);
        tap(rows.getChildAt(1).findViewById(R.id.btn_multimedia_download));
        open(shadowOf(store).getNextStartedActivity(), MultimediaActivity.class);
        OpenBookTest.waitLong(() -> MultimediaService.getCurrentChapter().downloadState == 3);
        // whole, as long as the first chapter's tone
        assertEquals(NotePaths.getBookFile(109, "media_1091.wav").length(), NotePaths.getBookFile(109, "media_1092.wav").length());
    }

    /** 看图识字's video page from the store's channels, its first chapter downloaded there: the page's view. */
    private static View downloadOnTheVideoPage(BookStoreActivity store) throws Exception {
        View page = open(store, "看图识字", MultimediaActivity.class).getWindow().getDecorView();
        tap(page.findViewById(R.id.btn_multimedia_video_download_bot));
        OpenBookTest.waitLong(() -> MultimediaService.getCurrentChapter().downloadState == 3);
        return page;
    }

    /** The video page's download started with the file held halfway, paused there, then the server let go on. */
    private void pauseHalfway(View root) throws Exception {
        View download = root.findViewById(R.id.btn_multimedia_video_download_bot);
        CountDownLatch hold = serverRule.server.mediaHold = new CountDownLatch(1);
        tap(download);
        // half the file came, the rest is held: still running
        OpenBookTest.waitLong(() -> "50%".equals(text(root, R.id.tv_multimedia_video_download_bot)));
        assertEquals("50%", text(root, R.id.tv_multimedia_video_download_bot));
        tap(download);
        waitFor(() -> !DownloadManager.getInstance().hasTask(109));
        hold.countDown();
    }

    /** The 目录 of 看图识字's detail page, opened from the store's channels. */
    private static RecyclerView contents(BookStoreActivity store) throws Exception {
        View page = OpenBookTest.detail(store, "看图识字");
        tap(page, "目录");
        return page.findViewById(R.id.rv_multimedia_download);
    }

    /** A chapter downloaded, then the cache cleared in the settings: the detail page's 目录 no longer calls it downloaded. */
    @Test
    public void aClearedCacheLeavesNoChapterDownloaded() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        RecyclerView rows = contents(store);
        tap(rows.getChildAt(1).findViewById(R.id.btn_multimedia_download));
        open(shadowOf(store).getNextStartedActivity(), MultimediaActivity.class);
        OpenBookTest.waitLong(() -> MultimediaService.getCurrentChapter().downloadState == 3);
        back();
        tap(store.findViewById(R.id.btn_personal));
        FragmentManager fm = store.getSupportFragmentManager();
        tap(layout(store.getWindow().getDecorView()).findViewById(R.id.btn_personal_setting_2));
        tap(AccountTestBase.shown(fm, "FRAG_SETTING").getView().findViewById(R.id.btn_setting_cache));
        tap(AccountTestBase.shown(fm, "FRAG_CLEAR_CACHE").getView().findViewById(R.id.btn_alert_dialog_positive));
        waitFor(() -> !NotePaths.getBookFile(109, "media_1092.wav").exists());
        tap(store.findViewById(R.id.btn_recommend));
        assertNotEquals(string(R.string.mm_downloaded), text(contents(store).getChildAt(1), R.id.tv_multimedia_download_state));
    }

    /** A chapter's download paused on the video page stops where it got to; started again, it ends downloaded. */
    @Test
    public void aChapterDownloadPausesAndResumes() throws Exception {
        View root = open(OpenBookTest.store(serverRule.server), "看图识字", MultimediaActivity.class).getWindow().getDecorView();
        View download = root.findViewById(R.id.btn_multimedia_video_download_bot);
        pauseHalfway(root);
        settle();
        assertEquals(string(R.string.sts_14010), text(root, R.id.tv_multimedia_video_download_bot));
        assertFalse(NotePaths.getBookFile(109, "media_1091.wav").exists());

        tap(download);
        OpenBookTest.waitLong(() -> MultimediaService.getCurrentChapter().downloadState == 3);
        assertTrue(NotePaths.getBookFile(109, "media_1091.wav").isFile());
        assertEquals(View.INVISIBLE, download.getVisibility());
    }

    /** A downloaded chapter plays from its file once the network is gone (its url then fails to load). */
    @Test
    public void aDownloadedChapterPlaysOffline() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        downloadOnTheVideoPage(store);
        back();

        serverRule.server.stop();
        ShadowMediaPlayer.addException(DataSource.toDataSource(chapterUrl(1091)), new IOException("network gone"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NotePaths.getBookFile(109, "media_1091.wav").getPath()),
                new ShadowMediaPlayer.MediaInfo(TONE, 0));
        MultimediaActivity player = open(OpenBookTest.tapCover(store), MultimediaActivity.class);
        assertEquals("认识数字", MultimediaService.getCurrentChapter().title);
        assertTrue(player.isPlaying());
        assertNotEquals(string(R.string.sts_17004), toast());
    }

    /**
     * A chapter's icon in the detail page's 目录, after the book played its first chapter: the
     * player opens on that chapter, and its download ends downloaded.
     */
    @Test
    public void aChapterDownloadsFromTheDetailPage() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        open(store, "看图识字", MultimediaActivity.class);
        assertEquals("认识数字", MultimediaService.getCurrentChapter().title);
        back();
        View page = layout(store.findViewById(R.id.container_fullscreen_book_store));
        tap(page, "目录");
        RecyclerView rows = page.findViewById(R.id.rv_multimedia_download);
        assertEquals("认识颜色", text(rows.getChildAt(1), R.id.tv_multimedia_download_title));
        tap(rows.getChildAt(1).findViewById(R.id.btn_multimedia_download));
        open(shadowOf(store).getNextStartedActivity(), MultimediaActivity.class);
        settle();
        assertEquals("认识颜色", MultimediaService.getCurrentChapter().title);
        OpenBookTest.waitLong(() -> MultimediaService.getCurrentChapter().downloadState == 3);
        assertTrue(NotePaths.getBookFile(109, "media_1092.wav").isFile());
    }

    /** A chapter's download paused on the video page goes on from its icon in the detail page's 目录. */
    @Test
    public void aPausedChapterResumesFromTheDetailPage() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        pauseHalfway(open(store, "看图识字", MultimediaActivity.class).getWindow().getDecorView());
        back();

        View page = layout(store.findViewById(R.id.container_fullscreen_book_store));
        tap(page, "目录");
        RecyclerView rows = page.findViewById(R.id.rv_multimedia_download);
        assertEquals(string(R.string.sts_14010), text(rows.getChildAt(0), R.id.tv_multimedia_download_state));
        View icon = rows.getChildAt(0).findViewById(R.id.btn_multimedia_download);
        assertEquals(View.VISIBLE, icon.getVisibility());
        tap(icon);
        OpenBookTest.waitLong(() -> string(R.string.mm_downloaded).equals(text(rows.getChildAt(0), R.id.tv_multimedia_download_state)));
        assertTrue(NotePaths.getBookFile(109, "media_1091.wav").isFile());
    }
}
