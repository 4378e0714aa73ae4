/*
 * Draws a full rounded track, then a progress rect from the left edge over it. Both use a corner
 * radius of half the height. Setters store a value and invalidate so the next draw uses it. No
 * attributes are read, so colours come from the field defaults or the setters.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar with round ends; setProgress takes 0 to 100.
 */
public class RoundRectProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private int bgColor = Color.parseColor("#E6E6E6");
    private int progressColor = Color.parseColor("#4A90E2");

    public RoundRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Clamps to the range, e.g. 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height makes each end a semicircle.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Zero progress draws no bar, not even a sliver.
        if (progress > 0) {
            // The rect is reused: only the right edge moves, e.g. width 200 at progress 25 gives
            // 50.
            rect.right = getWidth() * progress / 100f;
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
