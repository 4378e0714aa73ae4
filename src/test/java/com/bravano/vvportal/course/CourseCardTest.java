/*
 * Drives card courses end to end against the test server. studyCards activates the card course,
 * opens it from its channel's more list and enters the chooser's study lesson. openCards buys the
 * course and opens its saved cards from the detail page's favourites dialog. Both build a
 * CourseCardActivity from the intent the store started, and the tests then check its pager, the
 * recording bar's states, the finish page's share link and the kept-card label online and offline.
 * The store activity stays open underneath, so back on it closes the chooser and leaves the
 * course's detail page.
 */
package com.bravano.vvportal.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.course.ui.card.CourseCardActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.course.ui.card.CourseSelectFragment;
import com.bravano.vvportal.course.ui.card.RecordingView;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.network.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Card courses: a card course studied from its chooser (cards, sound, recording, finish and share), and a course's saved cards. */
@RunWith(RobolectricTestRunner.class)
public class CourseCardTest extends CourseTestBase {
    /**
     * The card course's id; it goes into the activation code, the expected share link and the a6
     * extra of the saved-cards intent.
     */
    static final int CARD_COURSE = 110;

    /** The bought course's detail page, its cards entered through the choice it asks for. */
    private CourseCardActivity openCards(boolean keptOne) throws Exception {
        startStore(true);
        buyCourse();
        if (keptOne) {
            // the reader has kept the first card of the first lesson
            NetworkUtils.call("course/card/collect/add", NetworkUtils.params("courseId", COURSE, "unitId", 1, "lessonId", 11, "cardId", 1, "pageIndex", 0)).blockingGet();
        }
        openCourse();
        tap(detail().getView().findViewById(R.id.btn_course_detail_fav));
        waitFor(() -> store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT") != null);
        DialogFragment select = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT");
        tap(select.getView().findViewById(R.id.btn_fav_select_invite));
        return Robolectric.buildActivity(CourseCardActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    /** The bought card course from the store's channel (its "more"), studied: its chooser, then a study lesson's cards. */
    private CourseCardActivity studyCards() throws Exception {
        startStore(true);
        // The server issues an activation code for CARD_COURSE, and activating it gives the reader
        // the course before the store list is read.
        NetworkUtils.call("code/activate", NetworkUtils.params("code", serverRule.server.issueActivationCode(3, CARD_COURSE))).blockingGet();
        RecyclerView list = store.findViewById(R.id.rv_recommend);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tap(list.findViewById(R.id.btn_channel_title_more));
        settle();
        // The channel's more page is searched for the card course's title; the detail page counts
        // as ready once its right button has text.
        tap(layout(store.getWindow().getDecorView()), "英语单词卡");
        waitFor(() -> detail() != null && detail().btnRight.getText().length() > 0);
        settle();
        tap(detail().btnRight);
        waitFor(() -> chooser() != null && chooser().getView() != null);
        // the chooser's first page: the first lesson's page, its study lesson first
        ViewPager pages = chooser().getView().findViewById(R.id.vp_course_select);
        // it shows what it read a moment after
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return pages.getAdapter() != null && find(layout(chooser().getView()), "认识动物") != null;
        });
        // The chooser must have two pages, with both the first lesson's study title and its quiz
        // title present.
        assertEquals(2, pages.getAdapter().getCount());
        assertNotNull(find(layout(chooser().getView()), "动物小测"));
        tap(layout(chooser().getView()).findViewById(R.id.fragment_course_card_iv_cover));
        Intent cards = shadowOf(store).getNextStartedActivity();
        // The study lesson's cover starts the card activity with chapter 1111 under the a7 extra.
        assertEquals(1111, ((Chapter) cards.getSerializableExtra("a7")).id);
        return Robolectric.buildActivity(CourseCardActivity.class, cards).setup().get();
    }

    private CourseSelectFragment chooser() {
        // Returns the last CourseSelectFragment among the store's fragments, or null once the
        // chooser is closed.
        Fragment f = null;
        for (Fragment each : store.getSupportFragmentManager().getFragments()) if (each instanceof CourseSelectFragment) f = each;
        return (CourseSelectFragment) f;
    }

    @Test
    public void aCardCourseOpensOnItsChooserAndItsStudyCards() throws Exception {
        CourseCardActivity cards = studyCards();
        ViewPager pager = cards.findViewById(R.id.vp_course_card);
        waitFor(() -> pager.getAdapter() != null);
        // A second of idling lets the pager settle before its two cards are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, pager.getAdapter().getCount());
        // back in the store, back closes the chooser
        store.onBackPressed();
        settle();
        assertNull(chooser());
        assertNotNull(detail());
    }

    /** A study card: its sound plays, the learner records; past the last card the finish page shares the course's link. */
    @Test
    public void aStudyCardPlaysRecordsAndEndsOnTheFinishPage() throws Exception {
        // Recording needs RECORD_AUDIO granted before the cards open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CourseCardActivity cards = studyCards();
        ViewPager pager = cards.findViewById(R.id.vp_course_card);
        waitFor(() -> pager.getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first card's page is the one tagged 0, and its right group holds the recording bar.
        RecordingView bar = layout(cards.getWindow().getDecorView()).findViewWithTag(0).findViewById(R.id.course_card_group_right).findViewById(R.id.record_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // the card's own sound, from the server
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cards, Uri.parse(ServerConfig.serverUrl + "media/card/1111_1.wav")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(bar.findViewById(R.id.btn_recording_def));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(RecordingView.State.PlayingDefault, bar.getState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RecordingView.State.Idle, bar.getState());
        // the learner's own voice
        tap(bar.findViewById(R.id.btn_recording_record));
        settle();
        assertEquals(RecordingView.State.Recording, bar.getState());
        tap(bar.findViewById(R.id.btn_recording_record));
        assertEquals(RecordingView.State.Idle, bar.getState());

        // flung on past the last card: the finish page, whose link is copied to share
        View cardsView = cards.findViewById(R.id.gesture_course_card);
        // With two cards, the first fling moves to item 1, the last one; the second goes past it
        // and adds the finish fragment tagged TAG_1.
        fling(cardsView);
        assertEquals(1, pager.getCurrentItem());
        fling(cardsView);
        cards.getSupportFragmentManager().executePendingTransactions();
        View finish = cards.getSupportFragmentManager().findFragmentByTag("TAG_1").getView();
        settle();
        tap(finish.findViewById(R.id.tv_course_card_finish_share_copy_link));
        ClipboardManager clipboard = (ClipboardManager) cards.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        // The copied link is the server's share path with 1 and the course id, here ending in
        // share/1/110.
        assertEquals(ServerConfig.serverUrl + "share/1/" + CARD_COURSE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A card kept while studying the card course is the one card its page's favourites button shows as saved. */
    @Test
    public void aCardKeptInTheCardCourseIsAmongItsSavedCards() throws Exception {
        CourseCardActivity cards = studyCards();
        View content = cards.findViewById(android.R.id.content);
        ViewPager studied = cards.findViewById(R.id.vp_course_card);
        waitFor(() -> studied.getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The label starts as sts_15047, the not-kept text, and must turn to sts_15048 once the
        // card is kept.
        assertEquals(string(R.string.sts_15047), text(content, R.id.tv_course_card_fav));
        // offline the card is not kept, and the button can be tapped again
        ConnectivityManager network = (ConnectivityManager) cards.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved so it can be put back after the offline tap.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(cards.findViewById(R.id.btn_course_card_fav));
        // Offline, the button must stay clickable so that the second, online tap can keep the
        // card.
        assertTrue(cards.findViewById(R.id.btn_course_card_fav).isClickable());
        shadowOf(network).setActiveNetworkInfo(online);
        tap(cards.findViewById(R.id.btn_course_card_fav));
        waitFor(() -> string(R.string.sts_15048).equals(text(content, R.id.tv_course_card_fav)));
        assertEquals(string(R.string.sts_15048), text(content, R.id.tv_course_card_fav));
        // in the store, back closes the chooser over the course's page
        store.onBackPressed();
        settle();

        // From the detail page, the favourites dialog's saved-cards entry starts the card activity
        // for CARD_COURSE, which must then hold exactly the one kept card.
        tap(detail().getView().findViewById(R.id.btn_course_detail_fav));
        waitFor(() -> store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT") != null);
        tap(((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT")).getView(), "已收藏的卡片");
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(CARD_COURSE, intent.getIntExtra("a6", -1));
        CourseCardActivity saved = Robolectric.buildActivity(CourseCardActivity.class, intent).setup().get();
        ViewPager pager = saved.findViewById(R.id.vp_course_card);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
    }

    /**
     * A leftward swipe of 300 px at y 300, from x 400 to x 100 over 20 ms, with all three events
     * sharing one down time; the second of idling that follows lets the pager finish turning.
     */
    private static void fling(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theCardCourseShowsTheCourseCards() throws Exception {
        // One kept card gives one page, a visible hide button and the kept label sts_15048.
        CourseCardActivity cards = openCards(true);
        ViewPager pager = cards.findViewById(R.id.vp_course_card);
        waitFor(() -> pager.getAdapter() != null);
        // the pager turns to the card a moment after it is set up
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getAdapter().getCount());
        // the course content's theme lets cards be half hidden and kept
        assertEquals(View.VISIBLE, cards.findViewById(R.id.btn_course_card_hide).getVisibility());
        assertEquals(string(R.string.sts_15048), text(cards.findViewById(android.R.id.content), R.id.tv_course_card_fav));
    }

    @Test
    public void withoutKeptCardsTheCardCourseSaysSo() throws Exception {
        CourseCardActivity cards = openCards(false);
        // Once the progress bar is gone, an empty kept list must show the no-favourites notice and
        // leave the pager without an adapter.
        waitFor(() -> cards.findViewById(R.id.course_card_pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.tv_card_no_fav).getVisibility());
        assertNull(((ViewPager) cards.findViewById(R.id.vp_course_card)).getAdapter());
    }
}
