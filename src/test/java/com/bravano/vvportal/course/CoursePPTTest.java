package com.bravano.vvportal.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.course.ui.ppt.CoursePPTActivity;
import com.bravano.vvportal.course.ui.ppt.PPTViewerTouchLayer;
import com.bravano.vvportal.coursedata.PPTViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A PPT lesson: its slides turned by taps and picked from the menu, the flower and paint overlays, the slide reached kept. */
@RunWith(RobolectricTestRunner.class)
public class CoursePPTTest extends CourseTestBase {

    @Test
    public void slidesTurnAndTheSlideReachedShowsInTheMenu() throws Exception {
        startStore(true);
        buyCourse();
        openCourse();
        tap(menu(), "第二单元 购物");
        tap(menu(), "问价格");
        Intent intent = shadowOf(store).getNextStartedActivity();
        CoursePPTActivity ppt = Robolectric.buildActivity(CoursePPTActivity.class, intent).setup().get();
        ViewPager pager = ppt.findViewById(R.id.vp_ppt);
        waitFor(() -> pager.getAdapter().getCount() == 4);
        assertEquals("问价格", text(ppt.findViewById(android.R.id.content), R.id.tv_ppt_title));
        // the lesson's course content is loaded from the device with it
        assertEquals(2, new ViewModelProvider(ppt).get(PPTViewModel.class).getContent().units.size());
        FragmentManager fm = ppt.getSupportFragmentManager();

        tap(ppt.findViewById(R.id.btn_ppt_menu));
        RecyclerView slides = layout(fm.findFragmentByTag("FRAG_PPT_MENU").getView()).findViewById(R.id.rv_ppt_menu);
        assertEquals(4, slides.getAdapter().getItemCount());
        tap(slides.getChildAt(2));
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("FRAG_PPT_MENU"));
        assertEquals(2, pager.getCurrentItem());

        // a flower can be given on the third slide
        assertEquals(View.VISIBLE, ppt.findViewById(R.id.btn_ppt_flower).getVisibility());
        tap(ppt.findViewById(R.id.btn_ppt_flower));
        fm.executePendingTransactions();
        tap(fm.findFragmentByTag("FRAG_PPT_FLOWER").getView());
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("FRAG_PPT_FLOWER"));
        tap(ppt.findViewById(R.id.btn_ppt_paint));
        fm.executePendingTransactions();
        assertNotNull(fm.findFragmentByTag("FRAG_PPT_PAINT").getView().findViewById(R.id.doodle));

        tap(ppt.findViewById(R.id.btn_ppt_return));
        assertTrue(ppt.isFinishing());
        // the menu reads the records again half a second after a lesson screen closes: the third of four slides reached
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        View row = (View) find(menu(), "问价格").getParent().getParent();
        assertEquals("已学75%", text(row, R.id.tv_course_menu_lesson_record));
        // the progress line shows whole under the title: as tall as it needs to be
        View record = row.findViewById(R.id.tv_course_menu_lesson_record);
        int shown = record.getHeight();
        record.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(record.getMeasuredHeight(), shown);
    }

    /** A tap in the middle of a slide that no slide view takes shows or hides the bars once, not twice. */
    @Test
    public void aCentreTapIsReportedOnce() {
        PPTViewerTouchLayer layer = new PPTViewerTouchLayer(RuntimeEnvironment.getApplication());
        layout(layer);
        List<String> reported = new ArrayList<>();
        layer.setCallback((PPTViewerTouchLayer.PageTouchListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PPTViewerTouchLayer.PageTouchListener.class}, (proxy, method, args) -> {
                    reported.add(method.getName());
                    return null;
                }));
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 240, 400, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("onCenterTouch", "onCenterTap"), reported);
    }
}
