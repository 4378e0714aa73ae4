/*
 * Drives the store app through CourseTestBase to a course's detail page, as a guest or a signed-in
 * member and, in one test, after buying the course. Each test taps menu rows by their text and
 * then checks the result: either a dialog fragment found by tag (login or pay) or the intent of
 * the next started activity. The intent checks cover how a lesson is routed. The course's own
 * lesson goes through ViewerLoadingActivity to BookActivity, a linked book opens by its own id, a
 * PPT chapter opens CoursePPTActivity, and exercises and unit tests open CourseExamActivity.
 */
package com.bravano.vvportal.course;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.browser.BrowserActivity;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.course.ui.ppt.CoursePPTActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.reading.OpenBookTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A course's detail page: its tabs, its menu of units and lessons, the gates of its lessons. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest extends CourseTestBase {

    @Test
    public void detailShowsTabsAndMenu() throws Exception {
        // false skips the login in startStore, so the page is seen as a guest.
        startStore(false);
        CourseDetailFragment detail = openCourse();
        View page = layout(detail.getView());
        assertEquals("英语口语入门", text(page, R.id.tv_course_detail_book_name));
        // its cover is the server's picture, kept through the page's layouts
        assertEquals(1, serverPictures(page.findViewById(R.id.iv_course_detail_cover)));
        // The pager holds exactly three pages, and the three title checks fix their order.
        assertEquals(3, detail.viewPager.getAdapter().getCount());
        assertEquals("目录", detail.viewPager.getAdapter().getPageTitle(0));
        assertEquals("课程介绍", detail.viewPager.getAdapter().getPageTitle(1));
        assertEquals("讨论", detail.viewPager.getAdapter().getPageTitle(2));
        // the tab titles show on the white page: the chosen one green, the others dark
        assertEquals(page.getResources().getColor(R.color.green_2), detail.stl.getTitleView(0).getCurrentTextColor());
        assertEquals(page.getResources().getColor(R.color.c_333333), detail.stl.getTitleView(1).getCurrentTextColor());
        // the course's name in the title band that shows once the page is scrolled
        assertReadable(page.findViewById(R.id.view_course_detail_title_bg).findViewById(R.id.tv_stb_title));
        // the first unit opens by itself; its first lesson can be tried
        assertEquals("打招呼", text(menu().getChildAt(1), R.id.tv_course_menu_unit_lesson_title));
        assertEquals("试看", text(menu().getChildAt(1), R.id.btn_course_menu_unit_lesson));
        // A lesson that is not open for trial shows no button at all; it is GONE, not just
        // INVISIBLE.
        assertEquals(View.GONE, menu().getChildAt(2).findViewById(R.id.btn_course_menu_unit_lesson).getVisibility());
        // Tapping the second unit's header expands it, and only then can its unit-test row be
        // found.
        tap(menu(), "第二单元 购物");
        assertNotNull(find(menu(), "单元测验"));
    }

    @Test
    public void aLockedLessonAsksAGuestToLogIn() throws Exception {
        startStore(false);
        openCourse();
        tap(menu(), "自我介绍");
        // The tap is stopped at the gate: a login dialog opens and nothing is launched.
        assertTrue(loginAsked());
        // getNextStartedActivity also removes the intent, so null means no activity was started by
        // the tap.
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void aLockedLessonOffersAMemberToBuy() throws Exception {
        startStore(true);
        openCourse();
        tap(menu(), "自我介绍");
        // The pay dialog is added through a fragment transaction, which has to be run before
        // findFragmentByTag can see it.
        store.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(store.getSupportFragmentManager().findFragmentByTag("FRAG_PAY"));
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void theTrialLessonPlays() throws Exception {
        startStore(true);
        openCourse();
        tap(menu(), "打招呼");
        // The trial lesson launches later, so the wait uses peek, which leaves the intent in place
        // for the get on the next line.
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(BrowserActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boughtLessonsOpenByType() throws Exception {
        startStore(true);
        buyCourse();
        openCourse();
        // Buying the course does not make a button appear on this row.
        assertEquals(View.GONE, menu().getChildAt(2).findViewById(R.id.btn_course_menu_unit_lesson).getVisibility());
        tap(menu(), "自我介绍");
        Intent reading = shadowOf(store).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), reading.getComponent().getClassName());
        // The book id is the course's, 103, and the lesson id is 12; the default of 0 would show
        // an extra that is missing.
        assertEquals(COURSE, reading.getIntExtra("KEY_BOOK_ID", 0));
        assertEquals(12, reading.getIntExtra("KEY_BOOK_LESSON_ID", 0));
        // the loading screen gets the course's own file and opens it in the PDF viewer
        Intent viewer = OpenBookTest.viewerOf(Robolectric.buildActivity(ViewerLoadingActivity.class, reading).setup().get());
        assertEquals(BookActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(BookActivity.pendingState.pdfName.endsWith("kyrm.pdf"));
        // a linked book opens that book, at the lesson
        tap(menu(), "问候绘本");
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        // The linked book is opened by its own id, 101, not by the course's 103.
        assertEquals(101, shadowOf(store).getNextStartedActivity().getIntExtra("KEY_BOOK_ID", 0));
        tap(menu(), "第二单元 购物");
        tap(menu(), "问价格");
        Intent ppt = shadowOf(store).getNextStartedActivity();
        assertEquals(CoursePPTActivity.class.getName(), ppt.getComponent().getClassName());
        // The PPT chapter travels as a Serializable under the key "a7"; here it is chapter 21.
        assertEquals(21, ((Chapter) ppt.getSerializableExtra("a7")).id);
        // An exercise lesson and a unit test both go to the exam screen, and each one's title
        // comes back through the KEY_LESSON chapter.
        for (String exam : new String[]{"讨价还价", "单元测验"}) {
            tap(menu(), exam);
            Intent intent = shadowOf(store).getNextStartedActivity();
            assertEquals(CourseExamActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(exam, ((Chapter) intent.getSerializableExtra("KEY_LESSON")).title);
        }
    }
}
