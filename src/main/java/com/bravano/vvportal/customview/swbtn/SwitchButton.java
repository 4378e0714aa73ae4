/*
 * Draws the switch in onDraw instead of using a button drawable. The thumb position is the float
 * progress: setChecked animates it with a ValueAnimator, and onDraw turns it into the track colour
 * and the thumb centre. CompoundButton toggles through setChecked, so taps and calls from code
 * take the same path.
 */
package com.bravano.vvportal.customview.swbtn;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb that slides to the checked side. A tap
 * toggles it; the slide takes the animation duration (0 jumps).
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFFFF8800;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long animationDuration = 300;
    // 0 is the unchecked end, 1 the checked end.
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Without a background, only onDraw paints.
        setBackground(null);
        // Starts the thumb at the end that matches the first checked state, with no animation.
        progress = isChecked() ? 1 : 0;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    @Override
    public void setChecked(boolean checked) {
        // Checked before super changes the state, which would make the two values equal.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // A call with the same state does not restart or jump the thumb.
        if (!changed) return;
        // The new animation starts from the current progress, so a reverse halfway runs from 0.4
        // back to 0 rather than from 1.
        if (animator != null) animator.cancel();
        float target = checked ? 1 : 0;
        // When the view is detached, no frames would run, so the thumb jumps.
        if (animationDuration <= 0 || !isAttachedToWindow()) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wants 48 by 28 dp, e.g. 96 by 56 px at density 2, unless the spec fixes or caps the
        // size.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, w, h);
        // The colour flips at the halfway point; it does not blend.
        paint.setColor(progress > 0.5f ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, r, r, paint);
        float inset = h / 14f;
        // The centre runs from r to w − r. With w 96 and h 56, r is 28, so it runs from 28 to 68,
        // and progress 0.5 gives 48.
        float cx = r + (w - 2 * r) * progress;
        paint.setColor(Color.WHITE);
        // The thumb is inset by h / 14: at h 56 that is 4, giving a radius of 24.
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
