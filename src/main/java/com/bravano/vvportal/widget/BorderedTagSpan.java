package com.bravano.vvportal.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text inside a rounded border in the text colour, such as a homograph number or a
 * superscript. With small set the text is drawn at 70% of the line's size.
 */
public class BorderedTagSpan extends ReplacementSpan {
    private static final float SMALL_SCALE = .7f;

    private final int radius;
    private final boolean small;

    public BorderedTagSpan(int radius, boolean small) {
        this.radius = radius;
        this.small = small;
    }

    private Paint tagPaint(Paint paint) {
        Paint p = new Paint(paint);
        if (small) {
            p.setTextSize(paint.getTextSize() * SMALL_SCALE);
        }
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // The border keeps half the radius as space on each side of the text.
        return Math.round(tagPaint(paint).measureText(text, start, end)) + radius + 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = tagPaint(paint);
        float width = p.measureText(text, start, end);
        Paint.FontMetrics fm = p.getFontMetrics();
        float textTop = y + fm.ascent;
        float textBottom = y + fm.descent;
        RectF rect = new RectF(x + 1, textTop, x + 1 + width + radius, textBottom);
        Paint border = new Paint(paint);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        canvas.drawRoundRect(rect, radius / 2f, radius / 2f, border);
        canvas.drawText(text, start, end, x + 1 + radius / 2f, y, p);
    }
}
