/*
 * Draws a solid disc sized to the smaller side of the view and, over it, a clockwise arc from the
 * top whose sweep follows the clamped progress; every setter triggers a redraw.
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
 * A filled circle with an optional progress arc around it; setProgress takes 0 to 100.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int viewBgColor = Color.parseColor("#4A90E2");
    private int progressColor = Color.WHITE;
    private float progress;
    private boolean progressShown = true;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewBgColor(int color) {
        viewBgColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void showProgress() {
        progressShown = true;
        invalidate();
    }

    public void hideProgress() {
        progressShown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // For a 120 px square the stroke is 10 px and the arc's rectangle is inset by one stroke
        // (10 to 110); since a stroke is centred on its path, the ring spans 5 to 115, inside the
        // disc.
        float stroke = size / 12f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(viewBgColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
        // At 0 no arc is drawn; -90 degrees starts the arc at twelve o'clock, and progress 25
        // sweeps 90 degrees.
        if (progressShown && progress > 0) {
            arc.set((getWidth() - size) / 2f + stroke, (getHeight() - size) / 2f + stroke,
                    (getWidth() + size) / 2f - stroke, (getHeight() + size) / 2f - stroke);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(progressColor);
            canvas.drawArc(arc, -90, 360 * progress / 100f, false, paint);
        }
    }
}
