/*
 * Makes a ViewPager look like a stack of cards. The current page is drawn at maxScale, pages to
 * its right shrink and stay in place behind it, peeking out lower down, and a page leaving to the
 * left tilts and slides away faster than the pager alone would move it. The constructor also sets
 * the pager's offscreen page limit, so enough cards stay laid out to show the stack.
 */
package com.bravano.vvportal.course.ui.card;

import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.layout.ScreenUtil;

public class ScaleCardTransformer implements ViewPager.PageTransformer {
    private float minScale;
    private float maxScale;
    private final float pageOffset;

    public ScaleCardTransformer(ViewPager viewPager, float minScale, float maxScale, int offscreenPageNum) {
        viewPager.setOffscreenPageLimit(offscreenPageNum);
        this.minScale = minScale;
        this.maxScale = maxScale;
        // The check runs after both fields are assigned, so a bad pair still throws before any
        // page is transformed.
        if (maxScale < minScale) {
            throw new IllegalArgumentException("The Argument: maxScale must bigger than minScale !");
        }
        // A 10dp step converted to pixels for the screen density; each card behind the front one
        // is lowered by this much more.
        pageOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, ScreenUtil.getDisplayMetrics());
    }

    @Override
    public final void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        page.setPivotX((float) pageWidth / 2);
        // Pivot at the top centre means scaling shrinks a card toward its top edge; the
        // translationY below uses this to line up the bottom edges.
        page.setPivotY(0);

        // Pages more than one width to the left are made invisible and their rotation and shift
        // are cleared.
        if (position < -1) {
            page.setAlpha(0);
            page.setRotation(0);
            page.setTranslationX(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setScaleX(maxScale);
            page.setScaleY(maxScale);
            // Only a page resting exactly at 0 is made clickable again and fully straightened.
            if (position == 0) {
                if (!page.isClickable()) {
                    page.setClickable(true);
                }
                page.setRotation(0);
                page.setTranslationX(0);
            } else {
                // The tilt grows linearly: position -0.5 gives -15 degrees and -1 gives -30. The
                // added shift of pageWidth * position doubles the pager's own leftward offset.
                page.setRotation(30 * position);
                page.setTranslationX(pageWidth * position);
            }
        } else {
            // A card sitting exactly one step behind the front loses clickability, so taps reach
            // only the front card.
            if (position == 1 && page.isClickable()) {
                page.setClickable(false);
            }
            page.setAlpha(1);
            page.setRotation(0);
            // Scale falls off geometrically from max at 0 to min at 1, then stays at min. With min
            // 0.8 and max 1.0, position 0.5 gives 1.0 * 0.8^0.5 ≈ 0.894.
            float scaleValue = position <= 1 ? maxScale * (float) Math.pow(minScale / maxScale, position) : minScale;

            page.setScaleX(scaleValue);
            page.setScaleY(scaleValue);
            // Cancels the pager's own horizontal offset, so right-hand cards stay stacked under
            // the front card instead of sliding in from the side.
            page.setTranslationX(pageWidth * -position);
            // height * (1 - scale) moves the shrunk card's bottom edge back to the original
            // bottom, then pageOffset * position lowers it further. For example, height 1000 px
            // and scale 0.9 at position 1 give 100 px plus one pageOffset.
            float translationY = pageHeight * (1 - scaleValue) + (position <= 1 ? pageOffset * position : pageOffset);
            page.setTranslationY(translationY);
            // Returns early so the vertical reset below applies only to left-hand and front pages.
            return;
        }

        // Clears any vertical offset a page picked up while it was stacked behind the front card.
        page.setTranslationY(0);
    }
}
