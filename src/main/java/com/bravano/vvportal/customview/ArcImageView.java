/*
 * Image view that clips its picture to a shape with a straight top and sides and a bottom edge
 * bowed downward by a quadratic curve. It can also fill that shape with a solid colour underneath.
 * Attributes are read once at construction, and the path is rebuilt from the new size in
 * onSizeChanged. onDraw fills the path, clips to it, and only then lets the base class draw the
 * image.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravano.adGD2A2.R;

/**
 * <p>
 * Description : 带弧度的ImageView
 */
public class ArcImageView extends AppCompatImageView {

    private int arcRadius;
    private int bgColor;
    private int viewWidth;
    private int viewHeight;

    private Path arcPath;
    private Paint bgPaint;

    public ArcImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * 属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        // The arc radius comes from the first styleable entry, in pixels. With the default 0, the
        // curve's ends and its control point all lie on the bottom edge, so the bottom is flat.
        arcRadius = typedArray.getDimensionPixelSize(0, 0);
        // The second styleable entry is the fill colour; transparent, the default, turns the fill
        // off in onDraw.
        bgColor = typedArray.getColor(1, Color.TRANSPARENT);
        typedArray.recycle();

        arcPath = new Path();

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
    }

    /**
     * 构造路径
     */
    private void buildArcPath() {
        arcPath.reset();
        arcPath.moveTo(0, 0);
        arcPath.lineTo(0, viewHeight - arcRadius);
        // Example: width 200, height 100 and radius 20 put both side ends at y=80 and the control
        // point at (100,100). A quadratic curve gets halfway to its control point at its middle,
        // so the lowest point of the edge is (100,90).
        arcPath.quadTo(viewWidth / 2f, viewHeight, viewWidth, viewHeight - arcRadius);
        arcPath.lineTo(viewWidth, 0);
        arcPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgColor != Color.TRANSPARENT) {
            //绘制背景
            canvas.drawPath(arcPath, bgPaint);
        }
        //构造裁剪路径
        canvas.clipPath(arcPath);
        // Clipping before the base draw confines the image to the path. Until onSizeChanged has
        // run the path is empty, so none of the image shows.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        buildArcPath();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        // postInvalidate allows this to be called off the UI thread. The path is not rebuilt
        // because only the colour changes.
        postInvalidate();
    }
}
