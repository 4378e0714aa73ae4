package com.bravano.vvportal.media;

import static org.junit.Assert.*;

import android.view.View;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.preference.SubtitlePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A video course on the player screen: the video page's own controls and its subtitles. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends MediaTestBase {

    @Test
    public void videoPageControlsAndSubtitles() throws Exception {
        serverRule.server.setAppType(1);
        MultimediaActivity player = open(startApp(), VIDEO_BOOK, "ktsz", 4, MultimediaActivity.class);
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
}
