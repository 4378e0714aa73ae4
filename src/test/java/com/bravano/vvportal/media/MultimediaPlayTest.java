/*
 * Drives the player screen of the audio book opened from the store. MediaTestBase has bound the
 * service and registered ten-minute shadow tones for each chapter, so each test starts with the
 * first chapter playing. The tests cover play and pause, moving on at a chapter's end, the last
 * chapter, the speed picker, the chapter list, recovery after a playback error, lyrics that follow
 * and seek, and resuming a chapter left halfway. Time passes only when the tests idle the main
 * looper or settle, so every wait is explicit.
 */
package com.bravano.vvportal.media;

import static org.junit.Assert.*;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.preference.SubtitlePreference;
import com.bravano.vvportal.reading.OpenBookTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The player screen of a media book: its chapters play in turn through the service; speed and chapter list. */
@RunWith(RobolectricTestRunner.class)
public class MultimediaPlayTest extends MediaTestBase {
    /**
     * Opened anew for each test, from the store's detail page through the loading screen.
     */
    MultimediaActivity player;
    /**
     * Views are looked up from the window's decor view, including the speed choices and the
     * chapter list.
     */
    View root;

    @Before
    public void openPlayer() throws Exception {
        player = open(OpenBookTest.store(serverRule.server), MultimediaActivity.class);
        root = player.getWindow().getDecorView();
    }

    @Test
    public void chaptersPlayInTurn() throws Exception {
        assertEquals("小星星", text(root, R.id.tv_multimedia_title));
        assertEquals("童声合唱团", text(root, R.id.tv_multimedia_author));
        // Playback starts on its own when the screen opens.
        assertTrue(player.isPlaying());

        tap(root.findViewById(R.id.btn_multimedia_play_audio));
        assertFalse(player.isPlaying());
        // Pause is a state of its own: not playing, yet paused rather than stopped.
        assertTrue(player.isPlaybackPaused());
        tap(root.findViewById(R.id.btn_multimedia_play_audio));
        assertTrue(player.isPlaying());

        // a chapter that ends goes on to the next one
        playToEnd();
        // playToEnd seeks to 100 ms before the end and idles one second, so completion fires and
        // the service moves on to the second chapter.
        assertEquals("两只老虎", text(root, R.id.tv_multimedia_title));
        assertTrue(player.isPlaying());
        tap(root.findViewById(R.id.btn_multimedia_next_audio));
        assertEquals("数鸭子", text(root, R.id.tv_multimedia_title));

        // after the last one playback ends there
        playToEnd();
        // The third chapter is the last, so completion keeps its title and stops playback, and
        // next only shows a toast.
        assertEquals("数鸭子", text(root, R.id.tv_multimedia_title));
        assertFalse(player.isPlaying());
        tap(root.findViewById(R.id.btn_multimedia_next_audio));
        assertEquals(string(R.string.mm_no_next), toast());
    }

    @Test
    public void speedPickerSetsTheSpeed() throws Exception {
        // The label reads normal until a speed is picked. Picking 1.5 stores it in the preference,
        // applies it to the service and closes the picker, so its choice views leave the
        // hierarchy.
        assertEquals(string(R.string.mm_speed_normal), text(root, R.id.tv_multimedia_speed));
        tap(root.findViewById(R.id.tv_multimedia_speed));
        tap(root.findViewById(R.id.tv_media_speed_1_5));
        assertEquals("1.5X", text(root, R.id.tv_multimedia_speed));
        assertEquals(1.5f, SubtitlePreference.getSpeed(), 0);
        assertEquals(1.5f, service.get().getSpeed(), 0);
        assertNull(root.findViewById(R.id.tv_media_speed_1_5));
    }

    @Test
    public void chapterListPicksAChapter() throws Exception {
        ListView list = root.findViewById(R.id.lv_multimedia_playlist);
        tap(root.findViewById(R.id.btn_multimedia_playlist));
        assertEquals(View.VISIBLE, list.getVisibility());
        // A layout pass is needed so the list has child views for getChildAt; position 2 is the
        // third chapter.
        layout(root);
        list.performItemClick(list.getChildAt(2), 2, 2);
        settle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("数鸭子", text(root, R.id.tv_multimedia_title));
        assertEquals("数鸭子", MultimediaService.getCurrentChapter().title);
        assertTrue(player.isPlaying());

        // back closes the list before the screen
        tap(root.findViewById(R.id.btn_multimedia_playlist));
        // With the list open, back only hides it and leaves the screen running.
        player.onBackPressed();
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(player.isFinishing());
    }

    @Test
    public void aChapterThatBreaksOffIsPlayedAgainOnPlay() throws Exception {
        // Replaces the info registered for the second chapter with one that fails 500 ms in.
        // chapterUrl(1062) gives media/106/1062.wav, since 1062 / 10 is 106.
        ShadowMediaPlayer.MediaInfo breaking = new ShadowMediaPlayer.MediaInfo(TONE, 0);
        breaking.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapterUrl(1062)), breaking);
        tap(root.findViewById(R.id.btn_multimedia_next_audio));
        // Idling one second passes the 500 ms offset, so the error fires while the second chapter
        // plays.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(string(R.string.sts_20002), toast());
        assertFalse(player.isPlaying());
        // After the error, playback stops but the play button stays enabled, so the user can
        // retry.
        assertTrue(root.findViewById(R.id.btn_multimedia_play_audio).isEnabled());

        // the network is back: the chapter loads anew
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapterUrl(1062)), new ShadowMediaPlayer.MediaInfo(TONE, 0));
        // Play loads the chapter again, so the working info registered just above applies and the
        // same chapter plays.
        tap(root.findViewById(R.id.btn_multimedia_play_audio));
        assertTrue(player.isPlaying());
        assertEquals("两只老虎", text(root, R.id.tv_multimedia_title));
    }

    @Test
    public void lyricsFollowThePlayAndSeekOnTap() throws Exception {
        // Waits until both lyric lines have been loaded into the adapter before laying them out.
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.rv_multimedia_lrc)).getAdapter().getItemCount() == 2);
        RecyclerView lyrics = (RecyclerView) layout(root).findViewById(R.id.rv_multimedia_lrc);
        assertEquals(View.VISIBLE, lyrics.getVisibility());
        // Six seconds in, the second line is the current one and takes the highlight colour, while
        // the first does not.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        layout(root);
        assertEquals("小星星（再唱）", text(lyrics.getChildAt(1), R.id.tv_holder_lrc));
        assertEquals(color(R.color.mm_highlight), ((TextView) lyrics.getChildAt(1).findViewById(R.id.tv_holder_lrc)).getCurrentTextColor());
        assertNotEquals(color(R.color.mm_highlight), ((TextView) lyrics.getChildAt(0).findViewById(R.id.tv_holder_lrc)).getCurrentTextColor());

        // a tapped line plays from its start
        tap(lyrics.getChildAt(0));
        // Tapping the first line seeks to its start; the bound allows for that start and the
        // little time that passes afterwards.
        assertTrue(service.get().getCurrentPosition() < 2000);
    }

    static int color(int id) {
        // Resolves a colour resource to the int that getCurrentTextColor returns, so the two can
        // be compared.
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    @Test
    public void aChapterLeftHalfwayGoesOnWhereItStopped() throws Exception {
        // Plays four seconds of the first chapter before leaving it with next, so there is a
        // position to come back to.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        tap(root.findViewById(R.id.btn_multimedia_next_audio));
        settle();
        ListView list = root.findViewById(R.id.lv_multimedia_playlist);
        tap(root.findViewById(R.id.btn_multimedia_playlist));
        layout(root);
        // Picks the first chapter again from the list, laid out first so its rows exist.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertEquals("小星星", text(root, R.id.tv_multimedia_title));
        int position = service.get().getCurrentPosition();
        // The chapter resumes at or after 4000 ms rather than from the start. The base class
        // deletes the play records before each test, so this position can only come from this
        // test.
        assertTrue("at " + position, position >= 4000);
    }
}
