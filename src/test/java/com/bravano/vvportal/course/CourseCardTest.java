package com.bravano.vvportal.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.course.ui.card.CourseCardActivity;
import com.bravano.vvportal.network.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The card course: opened from the course's detail page, its cards shown as the course content sets them. */
@RunWith(RobolectricTestRunner.class)
public class CourseCardTest extends CourseTestBase {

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

    @Test
    public void theCardCourseShowsTheCourseCards() throws Exception {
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
        waitFor(() -> cards.findViewById(R.id.course_card_pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.tv_card_no_fav).getVisibility());
        assertNull(((ViewPager) cards.findViewById(R.id.vp_course_card)).getAdapter());
    }
}
