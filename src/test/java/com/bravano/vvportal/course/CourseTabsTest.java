/*
 * Opens the detail page's intro and discussion tabs by tapping their titles and takes the WebView
 * that each tab adds. The tests check the intro HTML handed to loadDataWithBaseURL and the
 * discussion page's URL. They also call the page's mainWebInterface bridge by reflection, which
 * opens the comment form, or a login dialog for a guest. A filled form sends its text and star
 * count back to the page as evaluated JavaScript.
 */
package com.bravano.vvportal.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.course.ui.CourseDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A course's intro tab and its discussion page with the comment form. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabsTest extends CourseTestBase {

    /** The web view the tab at this position shows once its title is tapped and its page created. */
    private WebView tab(CourseDetailFragment detail, int position, int container) throws Exception {
        // The tap goes to the title's parent view rather than to the title itself.
        tap((View) detail.stl.getTitleView(position).getParent());
        // the pager scrolls to it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        ViewGroup web = layout(detail.getView()).findViewById(container);
        // The tab's web view is added at runtime; the last child of the container is taken to be
        // the page.
        waitFor(() -> web.getChildCount() > 0 && web.getChildAt(web.getChildCount() - 1) instanceof WebView);
        return (WebView) web.getChildAt(web.getChildCount() - 1);
    }

    private static void callPage(WebView web, String method) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("mainWebInterface");
        // getMethod with no parameter types finds only a public method that takes no arguments,
        // and throws NoSuchMethodException otherwise.
        java.lang.reflect.Method call = bridge.getClass().getMethod(method);
        call.setAccessible(true);
        call.invoke(bridge);
    }

    @Test
    public void introTabShowsTheCourseIntroAsAPage() throws Exception {
        startStore(false);
        WebView intro = tab(openCourse(), 1, R.id.fl_course_detail_intro);
        // The intro is loaded asynchronously as data with a base URL, not as a URL.
        waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(intro).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<p>十课学会日常英语口语。</p>"));
        // The intro's HTML is wrapped in a page with a device-width viewport.
        assertTrue(page.contains("width=device-width"));
    }

    @Test
    public void discussionCommentGoesBackToThePage() throws Exception {
        startStore(true);
        WebView page = tab(openCourse(), 2, R.id.container_evaluate_web);
        // The discussion URL ends with the current user's id as a query value.
        assertEquals(ServerConfig.serverUrl + "discuss/103?user=" + BaseApplication.instance.getCurrentUser().id, shadowOf(page).getLastLoadedUrl());
        FragmentManager fm = store.getSupportFragmentManager();
        callPage(page, "commentClick");
        fm.executePendingTransactions();
        ViewGroup form = (ViewGroup) fm.findFragmentByTag("FRAG_EVALUATE_DIALOG").getView();
        assertEquals("评价", text(form, R.id.tv_evaluate_form_title));
        // blank text is not sent
        ((EditText) form.findViewById(R.id.et_evaluate_form)).setText("  ");
        tap(form.findViewById(R.id.tv_evaluate_form_commit));
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        // Tapping the fifth star makes the rating sent below "5".
        tap(form.findViewById(R.id.iv_star5));
        ((EditText) form.findViewById(R.id.et_evaluate_form)).setText("讲得很清楚");
        tap(form.findViewById(R.id.tv_evaluate_form_commit));
        fm.executePendingTransactions();
        // The callback receives the comment text first and the star count second, both as strings;
        // the form closes after sending.
        assertEquals("javascript:commentClickCallback(\"讲得很清楚\",\"5\")", shadowOf(page).getLastEvaluatedJavascript());
        assertNull(fm.findFragmentByTag("FRAG_EVALUATE_DIALOG"));
    }

    @Test
    public void aGuestIsAskedToLogInBeforeCommenting() throws Exception {
        startStore(false);
        WebView page = tab(openCourse(), 2, R.id.container_evaluate_web);
        // A guest's tap on reply opens the login dialog instead of the form.
        callPage(page, "replyClick");
        settle();
        assertTrue(loginAsked());
        assertNull(store.getSupportFragmentManager().findFragmentByTag("FRAG_EVALUATE_DIALOG"));
    }
}
