/*
 * Progress bar that paints a rounded rectangle from the left edge across progress/max of the view
 * width, over an optional solid background. Each setter stores a value and, except setMax,
 * requests a redraw. onDraw reads the width and height cached by onSizeChanged.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravano.adGD2A2.R;

/**
 * <p>
 * Description : progress bar 通过修改progress的值来设置进度条
 * <p>
 */
public class BookDownloadProgressBar extends View {

    private float progress;  //当前进度
    private int defProgress; //默认进度
    private int max; //最大值
    private int viewWidth;  //控件的宽度
    private int viewHeight; //控件的高度
    private RectF progressRect;

    private int bgProgressColor; //进度条背景颜色
    private int progressColor; //进度条颜色

    private Paint paint;

    public BookDownloadProgressBar(Context context) {
        this(context, null);
    }

    public BookDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();

        // Pixel width of the stub drawn while progress is exactly 0, so an unstarted bar still
        // shows a sliver.
        defProgress = 20;
        progress = 0;
        // bgProgressColor is left at 0 here, which onDraw treats as no background.
        progressColor = getResources().getColor(R.color.bs_progress_default);
        max = 100;

        progressRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制背景
        if (bgProgressColor != 0) {
            // A colour int of 0 is taken to mean unset, so fully transparent black cannot be used
            // as a background.
            canvas.drawColor(bgProgressColor);
        }
        //当前进度
        float curProgress = progress / (float) max;

        paint.setColor(progressColor);
        paint.setAntiAlias (true);  //设置抗锯齿
        paint.setStyle(Paint.Style.FILL);

        if (this.progress == 0) {
            // The stub width ignores max and the view width; it is always defProgress pixels, 20
            // by default.
            progressRect.set(0, 0, defProgress, viewHeight);
        } else {
            float left = 0;
            float top = 0;
            // Example: max 100, progress 25 and width 400 give curProgress 0.25 and a right edge
            // at 100 px.
            float right = viewWidth * curProgress;
            float bottom = viewHeight;
            progressRect.set(left, top, right, bottom);
        }

        // A fixed 5 px radius is used for both corner axes.
        float edge = 5; //圆角半径

        canvas.drawRoundRect(progressRect, edge, edge, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;
    }

    public synchronized void setBgProgressColor(int bgProgressColor) {
        this.bgProgressColor = bgProgressColor;
        invalidate();
    }

    public synchronized void setDefProgress(int defProgress) {
        this.defProgress = defProgress;
        invalidate();
    }

    public synchronized void setMax(int max) {
        // Only negative values are rejected. The stored progress is not re-clamped to the new max,
        // and no redraw is requested, so the change shows on the next draw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        // Values above max are clamped. With max 100, setProgress(150) stores 100 and the bar
        // fills the whole width.
        this.progress = progress > max ? max : progress;
        invalidate();
    }

    public synchronized void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }
}
