package com.bravano.vvportal.helper;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Small view set-ups shared by the detail and course pages.
 */
public final class RecyclerViewHelper {

    private RecyclerViewHelper() {
    }

    /**
     * Sizes a tab layout to its page count: up to four tabs share the width equally, more tabs keep
     * their own width and the strip scrolls. A single page needs no tab strip.
     */
    public static void adjustTabLayout(int pageCount, SlidingTabLayout tabLayout) {
        tabLayout.setTabSpaceEqual(pageCount <= 4);
        tabLayout.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A list inside a scrolling page: it leaves the nested scroll to the page and its rows do not
     * cross-fade when rebound.
     */
    public static void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Clips the view to rounded corners, as a card.
     */
    public static void applyCardStyle(View view) {
        final float radius = ConvertUtils.dp2px(8);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void applyElevation(View view, int elevationDp) {
        ViewCompat.setElevation(view, ConvertUtils.dp2px(elevationDp));
    }

    /**
     * Gives the intro container its 16dp text padding (the exam page clears it to show its web
     * content edge to edge).
     */
    public static void setupContainer(ViewGroup container) {
        int padding = ConvertUtils.dp2px(16);
        container.setPadding(padding, padding, padding, padding);
    }
}
