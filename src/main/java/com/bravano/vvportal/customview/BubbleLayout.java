/*
 * FrameLayout that paints a rounded, shadowed bubble behind its children, with a triangular arrow
 * on one side. Padding does double duty: it insets the bubble rectangle, and the padding on the
 * arrow's side sets the arrow's size. onSizeChanged computes the rectangle and the arrow's base
 * point, and onDraw rebuilds the path from them on every draw. The setters rerun onSizeChanged or
 * applyOffset to update those cached values before invalidating.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.bravano.adGD2A2.R;

public class BubbleLayout extends FrameLayout {
    private RectF rect;

    private Paint paint;

    private Path path;

    private Point arrowPoint;

    private int arrowDirection;
    private int cornerRadius;
    //默认居中
    private int triangleOffset;

    /**
     * Direction codes compared against the int read from styleable entry 1; BOTTOM is the default.
     */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 3;
    private static final int BOTTOM = 4;


    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    // read attributes
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);

        int bubbleColor = a.getColor(0, Color.WHITE);
        int shadow_color = a.getColor(4, Color.parseColor("#999999"));
        // The default shadow radius is 4 unscaled pixels, since the unit is COMPLEX_UNIT_PX.
        int shadowRadius = a.getDimensionPixelSize(5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics()));
        cornerRadius = a.getDimensionPixelSize(3, 0);
        arrowDirection = a.getInt(1, BOTTOM);
        // Offset in pixels from the arrow's centred position: horizontal for top and bottom
        // arrows, vertical for left and right ones.
        triangleOffset = a.getDimensionPixelOffset(2, 0);
        a.recycle();

        // Initialization
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bubbleColor);
        paint.setShadowLayer(shadowRadius, 0, 0, shadow_color);

        path = new Path();

        rect = new RectF();

        arrowPoint = new Point();

        // A ViewGroup skips onDraw unless told it will draw, so this is needed for the bubble to
        // appear.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setArrowBottom() {
        arrowDirection = BOTTOM;
        // Recomputes the rectangle and arrow point from the current size. Before layout the size
        // is 0, so the arrow point stays unusable until a real size change.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setArrowTop() {
        arrowDirection = TOP;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    // draw arrows
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the arrow point has a non-positive coordinate, as before the
        // first size change. This also happens for a left arrow with no left padding, since its x
        // is then 0.
        if (arrowPoint.x <= 0 || arrowPoint.y <= 0) {
            return;
        }

        path.reset();
        // draw the arrow for the current direction
        switch (arrowDirection) {
            case TOP:
                drawTopArrow(canvas);
                break;
            case BOTTOM:
                drawBottomArrow(canvas);
                break;
            case LEFT:
                drawLeftArrow(canvas);
                break;
            case RIGHT:
                drawRightArrow(canvas);
                break;
        }
    }

    // arrow at top
    private void drawTopArrow(Canvas canvas) {
        // With no top padding the method returns before adding the rectangle, so neither the
        // bubble nor the arrow is drawn.
        int arrowHeight = getPaddingTop();
        if (arrowHeight == 0) {
            return;
        }

        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        // Example: top padding 20 and arrow point (100,20) give the triangle (110,20), (100,10),
        // (90,20). The tip reaches only half the padding, with the half rounded down by integer
        // division.
        path.moveTo(arrowPoint.x + arrowHeight / 2, arrowPoint.y);
        path.lineTo(arrowPoint.x, arrowPoint.y - arrowHeight / 2);
        path.lineTo(arrowPoint.x - arrowHeight / 2, arrowPoint.y);
        path.close();

        canvas.drawPath(path, paint);
    }

    // arrow at bottom
    private void drawBottomArrow(Canvas canvas) {
        int arrowHeight = getPaddingBottom();
        if (arrowHeight == 0) {
            return;
        }

        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        path.moveTo(arrowPoint.x + arrowHeight / 2, arrowPoint.y);
        // Same triangle as the top arrow, mirrored so the tip points down into the bottom padding.
        path.lineTo(arrowPoint.x, arrowPoint.y + arrowHeight / 2);
        path.lineTo(arrowPoint.x - arrowHeight / 2, arrowPoint.y);
        path.close();

        canvas.drawPath(path, paint);
    }

    // arrow at left
    private void drawLeftArrow(Canvas canvas) {
        int arrowHeight = getPaddingLeft();
        if (arrowHeight == 0) {
            return;
        }

        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        path.moveTo(arrowPoint.x, arrowPoint.y - arrowHeight / 2);
        // The tip points left, into the left padding, half the padding width from the bubble edge.
        path.lineTo(arrowPoint.x - arrowHeight / 2, arrowPoint.y);
        path.lineTo(arrowPoint.x, arrowPoint.y + arrowHeight / 2);
        path.close();

        canvas.drawPath(path, paint);
    }

    // arrow at right
    private void drawRightArrow(Canvas canvas) {
        int arrowHeight = getPaddingRight();
        if (arrowHeight == 0) {
            return;
        }

        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        path.moveTo(arrowPoint.x, arrowPoint.y - arrowHeight / 2);
        // Mirror of the left arrow, with the tip pointing right.
        path.lineTo(arrowPoint.x + arrowHeight / 2, arrowPoint.y);
        path.lineTo(arrowPoint.x, arrowPoint.y + arrowHeight / 2);
        path.close();

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bubble rectangle fills the view minus padding, leaving the padding free for the
        // arrow and shadow.
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();

        switch (arrowDirection) {
            case TOP:
                // Top and bottom arrows start centred horizontally on the bubble edge; left and
                // right arrows start centred vertically.
                arrowPoint.x = w / 2;
                arrowPoint.y = getPaddingTop();
                break;
            case BOTTOM:
                arrowPoint.x = w / 2;
                arrowPoint.y = h - getPaddingBottom();
                break;
            case LEFT:
                arrowPoint.x = getPaddingLeft();
                arrowPoint.y = h / 2;
                break;
            case RIGHT:
                arrowPoint.x = w - getPaddingRight();
                arrowPoint.y = h / 2;
        }

        if (triangleOffset != 0) {
            // The offset is applied after the point is recomputed from the centre, so it is not
            // added again on each size change.
            applyOffset();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden to recolour the bubble paint instead of setting a background drawable.
        paint.setColor(color);
        invalidate();
    }

    /**
     * 调整三角形偏移
     */
    public void setTriangleOffset(int offset) {
        triangleOffset = offset;
        // Adds the offset onto the current arrow point without recomputing it, so repeated calls
        // accumulate until the next size change resets the point.
        applyOffset();
        invalidate();
    }

    // 上下箭头横向偏移,左右箭头纵向偏移
    private void applyOffset() {
        switch (arrowDirection) {
            case TOP:
            case BOTTOM:
                arrowPoint.x += triangleOffset;
                break;
            case LEFT:
            case RIGHT:
                arrowPoint.y += triangleOffset;
                break;
        }
    }
}
