package com.bravano.vvportal.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.reading.OpenBookTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The book store's mini player: the course left playing goes on in it, shows again when a detail page that hid it closes, and opens the player again. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest extends MediaTestBase {

    @Test
    public void storeMiniPlayerGoesOnWithTheCourse() throws Exception {
        BookStoreActivity store = OpenBookTest.store(serverRule.server);
        open(store, MultimediaActivity.class);
        back();
        View bar = store.findViewById(R.id.frag_container_media_ctl_book_store);
        // the store adds it half a second later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertEquals("小星星", text(bar, R.id.mcf_tv_title));
        assertTrue(MultimediaService.isPlaying());
        View group = bar.findViewById(R.id.mcf_group);
        assertEquals(0f, group.getTranslationY(), 0);

        // the detail page the book was opened from: its header, scrolled away and back, hides the
        // bar; closing the page shows it again
        View page = layout(store.findViewById(R.id.container_fullscreen_book_store));
        View header = page.findViewById(R.id.ns_layout_goods_detail_book);
        header.scrollTo(0, 10000);
        header.scrollTo(0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(group.getTranslationY() > 0);
        store.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(store.findViewById(R.id.ns_layout_goods_detail_book));
        assertEquals(0f, group.getTranslationY(), 0);

        tap(bar.findViewById(R.id.mcf_btn_play));
        assertFalse(MultimediaService.isPlaying());
        tap(bar.findViewById(R.id.mcf_btn_play));
        assertTrue(MultimediaService.isPlaying());

        // the bar opens the player on the chapter that plays, which plays on
        tap(bar.findViewById(R.id.mcf_rl_play));
        assertTrue(shadowOf(store).peekNextStartedActivity().getBooleanExtra("KEY_MEDIA_OPEN_FROM_CTL", false));
        assertEquals("小星星", text(follow().getWindow().getDecorView(), R.id.tv_multimedia_title));
        assertTrue(MultimediaService.isPlaying());

        // left again, then closed in the bar: playback and the session end
        back();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        tap(bar.findViewById(R.id.mcf_btn_close));
        settle();
        assertFalse(MultimediaService.isPlaying());
        assertNull(MultimediaService.getCurrentChapter());
        assertNull(bar.findViewById(R.id.mcf_tv_title));
    }
}
