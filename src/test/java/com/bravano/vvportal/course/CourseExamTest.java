package com.bravano.vvportal.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.record.ProgressRecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** An exercise lesson in the exam screen: its page, the progress the page reports, closing from the page or by back. */
@RunWith(RobolectricTestRunner.class)
public class CourseExamTest extends CourseTestBase {

    private CourseExamActivity openExercise() throws Exception {
        startStore(true);
        buyCourse();
        openCourse();
        tap(menu(), "第二单元 购物");
        tap(menu(), "讨价还价");
        return Robolectric.buildActivity(CourseExamActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    private static WebView page(CourseExamActivity exam) {
        return (WebView) ((ViewGroup) exam.findViewById(R.id.container_webview_course_exam)).getChildAt(0);
    }

    private static void callPage(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("CourseWebInterface");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void exercisePageReportsProgressAndCloses() throws Exception {
        CourseExamActivity exam = openExercise();
        WebView page = page(exam);
        assertEquals(ServerConfig.serverUrl + "lesson/22", shadowOf(page).getLastLoadedUrl());
        // 3 of 10 questions after 2 done earlier
        callPage(page, "onLessonProgressChange", 3, 10, 2);
        waitFor(() -> ProgressRecordStore.getPlayRecord(COURSE, 22) != null);
        PlayRecord record = ProgressRecordStore.getPlayRecord(COURSE, 22);
        assertEquals(5, record.position);
        assertEquals(12, record.total);
        callPage(page, "closeWebPage");
        assertTrue(exam.isFinishing());
    }

    @Test
    public void backWalksThePageHistoryFirst() throws Exception {
        CourseExamActivity exam = openExercise();
        WebView page = page(exam);
        shadowOf(page).setCanGoBack(true);
        exam.onBackPressed();
        assertFalse(exam.isFinishing());
        shadowOf(page).setCanGoBack(false);
        exam.onBackPressed();
        assertTrue(exam.isFinishing());
    }
}
