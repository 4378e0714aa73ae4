package com.bravano.vvportal.course.ui.card;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Lesson pages beside the current one are shown smaller and fainter, growing as they come in.
 */
public class CoursePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float factor = 1 - Math.min(1f, Math.abs(position));
        float scale = MIN_SCALE + (1 - MIN_SCALE) * factor;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * factor);
    }
}
