/*
 * Keeps one unit-sphere point per child, at the same index, and lays each child out at its point's
 * projection onto the view, sized, faded and coloured by the point's depth. Both the
 * self-repeating autoRotate runnable and finger drags turn the sphere through rotate, which
 * changes the points in place and requests a new layout, so onLayout is where every frame is
 * positioned. The dragging flag is shared by the touch handlers and the runnable: while it is set
 * the automatic turn pauses. The runnable runs only while the view is attached to a window.
 */
package com.bravano.vvportal.widget.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bravano.adGD2A2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags spread evenly over a sphere that turns slowly by itself and follows the finger. Tags in
 * front are drawn larger, opaque and in the dark colour; tags behind are smaller, fainter and in
 * the light colour. A tap on a tag reports its adapter position.
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    /**
     * About sixty frames a second.
     */
    private static final long FRAME_MS = 16;
    /**
     * Radians per frame around the vertical axis; the horizontal axis turns at half this.
     */
    private static final float AUTO_SPEED = .004f;
    /**
     * Radians per pixel of finger travel, e.g. a 100-pixel drag turns the sphere by 0.6.
     */
    private static final float DRAG_SPEED = .006f;

    /**
     * Each entry is {x, y, z} on the unit sphere; rotate overwrites the arrays, so they are never
     * shared outside this view.
     */
    private final List<float[]> points = new ArrayList<>();
    private final int touchSlop;
    private final int colorLight;
    private final int colorDark;

    private TagCloudAdapter adapter;
    private OnTagClickListener onTagClickListener;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    /**
     * Reposts itself every frame for as long as it is not removed; while dragging it only reposts,
     * without turning.
     */
    private final Runnable autoRotate = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                rotate(AUTO_SPEED, AUTO_SPEED / 2);
            }
            postDelayed(this, FRAME_MS);
        }
    };

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Finger travel below this distance still counts as a tap on a tag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        colorLight = ContextCompat.getColor(context, R.color.dict_blue_trans);
        colorDark = ContextCompat.getColor(context, R.color.dict_blue);
    }

    /**
     * Replaces all tags. A view still held by an earlier cloud is taken out of it first.
     */
    public void setAdapter(TagCloudAdapter adapter) {
        this.adapter = adapter;
        // Views and points are cleared together so that child index i always matches
        // points.get(i).
        removeAllViews();
        points.clear();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(getContext(), i, this);
            // addView throws for a view that still has a parent, so the view is detached from the
            // old cloud first.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            // The adapter position is captured per view, so the listener reports it even after the
            // sphere has turned.
            final int position = i;
            view.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onItemClick(TagCloudView.this, v, position);
                }
            });
            addView(view);
            // Even spread over the unit sphere: heights step evenly, longitudes by the golden angle.
            double y = count == 1 ? 0 : 1 - 2.0 * i / (count - 1);
            double r = Math.sqrt(1 - y * y);
            double phi = i * Math.PI * (3 - Math.sqrt(5));
            points.add(new float[]{(float) (r * Math.cos(phi)), (float) y, (float) (r * Math.sin(phi))});
        }
        // The new children are placed in the next layout pass.
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * Turns the sphere by ay around the vertical axis and by ax around the horizontal one.
     */
    private void rotate(float ay, float ax) {
        // Each rotation keeps every point at unit length, so depth always stays between 0 and 1.
        double sinY = Math.sin(ay), cosY = Math.cos(ay);
        double sinX = Math.sin(ax), cosX = Math.cos(ax);
        for (float[] p : points) {
            double x = p[0] * cosY + p[2] * sinY;
            double z = -p[0] * sinY + p[2] * cosY;
            // Uses z from the first rotation, so the turn about the vertical axis is applied
            // before the one about the horizontal axis.
            double y = p[1] * cosX - z * sinX;
            // The new z is computed from the old p[1] before p[1] is overwritten below; swapping
            // these lines would mix old and new values.
            p[2] = (float) (p[1] * sinX + z * cosX);
            p[0] = (float) x;
            p[1] = (float) y;
        }
        // No redraw happens without this; onLayout is what moves the children.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured without limits so that each keeps its natural size; this view
        // takes the size its parent offers.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        // E.g. a 400 by 300 view has centre (200, 150) and radius 120, so tags stay inside the
        // smaller half with a margin.
        float radius = Math.min(centerX, centerY) * .8f;
        // Bounded by both counts, in case children and points ever differ.
        for (int i = 0; i < getChildCount() && i < points.size(); i++) {
            View child = getChildAt(i);
            float[] p = points.get(i);
            // depth 0 is the back of the sphere and 1 the front
            float depth = (p[2] + 1) / 2;
            float scale = .6f + .4f * depth;
            int x = Math.round(centerX + p[0] * radius);
            int y = Math.round(centerY + p[1] * radius);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The child is centred on its point; the scale applies around the view's pivot, which
            // defaults to its centre.
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(.3f + .7f * depth);
            // Tags in front are drawn above those behind.
            child.setTranslationZ(depth);
            if (adapter != null) {
                // The adapter recolours the tag's text each layout, from the light colour at the
                // back to the dark one at the front.
                adapter.applyTextColor(child, ColorUtils.blendARGB(colorLight, colorDark, depth));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returns false on down so that a tap still reaches the tag under the finger.
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the slop the gesture is taken from the child; lastX and
                // lastY are not updated here, so the first drag step also covers the distance
                // travelled before that.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Claiming the down keeps receiving moves for touches on empty space between tags.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Also pauses the automatic turn for touches that never went through the intercept
                // check.
                dragging = true;
                // Horizontal travel turns the sphere about the vertical axis, vertical travel
                // about the horizontal axis.
                rotate((event.getX() - lastX) * DRAG_SPEED, (event.getY() - lastY) * DRAG_SPEED);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture lets autoRotate resume on its next frame.
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turning starts only while attached; the matching removeCallbacks ends it on detach.
        postDelayed(autoRotate, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep reposting itself on a detached view.
        removeCallbacks(autoRotate);
        super.onDetachedFromWindow();
    }
}
