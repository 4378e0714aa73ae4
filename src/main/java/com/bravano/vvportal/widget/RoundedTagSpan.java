/*
 * getSize and draw must agree: both size the text through tagPaint, getSize reserves the text
 * width plus radius plus two pixels, and draw fills a rounded rectangle of that width in the
 * line's colour, then writes the text over it.
 */
package com.bravano.vvportal.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text in white on a rounded background of the text colour, such as a subscript. With
 * small set the text is drawn at 70% of the line's size.
 */
public class RoundedTagSpan extends ReplacementSpan {
    private static final float SMALL_SCALE = .7f;

    private final int radius;
    private final boolean small;

    public RoundedTagSpan(int radius, boolean small) {
        this.radius = radius;
        this.small = small;
    }

    private Paint tagPaint(Paint paint) {
        // A copy, so shrinking the text never changes the paint the rest of the line uses.
        Paint p = new Paint(paint);
        if (small) {
            p.setTextSize(paint.getTextSize() * SMALL_SCALE);
        }
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Line metrics come from the full-size paint, so a small tag keeps the line's height.
            paint.getFontMetricsInt(fm);
        }
        // E.g. text 40 wide with radius 8 reserves 50: 1 pixel before, 4 of padding each side, 40
        // of text, 1 pixel after.
        return Math.round(tagPaint(paint).measureText(text, start, end)) + radius + 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = tagPaint(paint);
        float width = p.measureText(text, start, end);
        Paint.FontMetrics fm = p.getFontMetrics();
        RectF rect = new RectF(x + 1, y + fm.ascent, x + 1 + width + radius, y + fm.descent);
        Paint background = new Paint(paint);
        background.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, radius / 2f, radius / 2f, background);
        // Only the text paint turns white; the background was filled in the line's colour just
        // before.
        p.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + 1 + radius / 2f, y, p);
    }
}
