/*
 * Builds CourseExamActivity from an intent the store launched and reaches its WebView through
 * Robolectric shadows. The tests call the page's JavaScript bridge by reflection, the way a page
 * script would. From there they check the loaded URL, the progress record that the page reports,
 * and closing, either from the page or by back. One test also fetches the course's exam page from
 * the test server to check that it is really served.
 */
package com.bravano.vvportal.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.ProgressRecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** An exercise lesson in the exam screen: its page, the progress the page reports, closing from the page or by back. */
@RunWith(RobolectricTestRunner.class)
public class CourseExamTest extends CourseTestBase {

    /**
     * Signs in as a member, buys the course, expands the second unit and taps its exercise lesson,
     * then builds the exam screen from the intent that was launched.
     */
    private CourseExamActivity openExercise() throws Exception {
        startStore(true);
        buyCourse();
        openCourse();
        tap(menu(), "第二单元 购物");
        tap(menu(), "讨价还价");
        return Robolectric.buildActivity(CourseExamActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    private static WebView page(CourseExamActivity exam) {
        // The web view is added at runtime as the container's first child.
        return (WebView) ((ViewGroup) exam.findViewById(R.id.container_webview_course_exam)).getChildAt(0);
    }

    private static void callPage(WebView web, String name, Object... args) throws Exception {
        // Every public method of the bridge with this name is called, so the arguments must fit
        // its parameters or invoke throws.
        Object bridge = shadowOf(web).getJavascriptInterface("CourseWebInterface");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                // Needed when the bridge's class is not public: reflection cannot call even a
                // public method of such a class without it.
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void exercisePageReportsProgressAndCloses() throws Exception {
        CourseExamActivity exam = openExercise();
        WebView page = page(exam);
        // Exercise lesson 22 loads its page from the server's lesson path.
        assertEquals(ServerConfig.serverUrl + "lesson/22", shadowOf(page).getLastLoadedUrl());
        // 3 of 10 questions after 2 done earlier
        callPage(page, "onLessonProgressChange", 3, 10, 2);
        // The record is written asynchronously, so the test waits for it to appear.
        waitFor(() -> ProgressRecordStore.getPlayRecord(COURSE, 22) != null);
        PlayRecord record = ProgressRecordStore.getPlayRecord(COURSE, 22);
        // The earlier count is added to both figures: position 3 + 2 = 5 and total 10 + 2 = 12.
        assertEquals(5, record.position);
        assertEquals(12, record.total);
        callPage(page, "closeWebPage");
        assertTrue(exam.isFinishing());
    }

    /** The course's card menu offers its exam: the exam screen loads the page the server links, which the server serves. */
    @Test
    public void theCardMenuOpensTheCoursesExamPage() throws Exception {
        startStore(true);
        buyCourse();
        openCourse();
        // The card button opens a selection dialog tagged TAG_FAV_SELECT, which shows up
        // asynchronously.
        tap(detail().getView().findViewById(R.id.btn_course_detail_fav));
        waitFor(() -> store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT") != null);
        DialogFragment select = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("TAG_FAV_SELECT");
        // For a bought course, the pay button in that dialog starts the exam screen.
        tap(select.getView().findViewById(R.id.btn_fav_select_pay));
        CourseExamActivity exam = Robolectric.buildActivity(CourseExamActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        String url = shadowOf(page(exam)).getLastLoadedUrl();
        assertEquals(ServerConfig.serverUrl + "exam/103", url);
        // A real request to the test server confirms that the linked exam page exists and names
        // the course.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("英语口语入门 考试"));
        }
    }

    @Test
    public void backWalksThePageHistoryFirst() throws Exception {
        CourseExamActivity exam = openExercise();
        WebView page = page(exam);
        // The faked history decides the outcome: with history, back stays in the screen; without
        // it, the screen finishes.
        shadowOf(page).setCanGoBack(true);
        exam.onBackPressed();
        assertFalse(exam.isFinishing());
        shadowOf(page).setCanGoBack(false);
        exam.onBackPressed();
        assertTrue(exam.isFinishing());
    }
}
