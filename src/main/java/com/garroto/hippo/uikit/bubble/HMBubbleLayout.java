/*
 * Draws a speech-bubble background behind its children: a rounded rectangle filled with
 * bubbleColor plus a triangular leg on one side, pointing outward. The leg's centre comes from a
 * pixel offset when legOffset is zero or more, otherwise from a ratio of the view's full width or
 * height. It is clamped so the leg stays off the rounded corners. Padding is recomputed whenever
 * the orientation changes, so children stay clear of the leg strip.
 */
package com.garroto.hippo.uikit.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import hema.location.DensityUtils;

/**
 * 气泡：圆角底色加一只指向锚点的小尖角（在上下左右某一边），内容放在气泡里。尖角的位置可按像素或按边长比例给。
 */
public class HMBubbleLayout extends FrameLayout {

    /** 尖角在气泡的哪一边 */
    public enum BubbleLegOrientation {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Both the leg's height and half its base width; the strip kept free on the leg side is this
     * wide.
     */
    private final int legSize = DensityUtils.dp2px(6);
    private BubbleLegOrientation orientation = BubbleLegOrientation.TOP;
    private int bubbleColor = 0xE6333333;
    private float cornerRadius = DensityUtils.dp2px(6);
    /** 尖角中点到起始边（左或上）的距离；小于 0 时按 legOffsetRatio */
    private float legOffset = -1;
    private float legOffsetRatio = 0.5f;

    public HMBubbleLayout(Context context) {
        this(context, null);
    }

    public HMBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this the bubble shape would never be
        // painted.
        setWillNotDraw(false);
        // applyPadding replaces any padding from XML or set by callers, here and on every
        // orientation change.
        applyPadding();
    }

    public void setBubbleOrientation(BubbleLegOrientation orientation) {
        this.orientation = orientation;
        applyPadding();
        invalidate();
    }

    public void setBubbleColor(int color) {
        this.bubbleColor = color;
        invalidate();
    }

    /** 尖角中点离起始边的像素 */
    public void setBubbleLegOffset(float offset) {
        // A negative offset falls back to legOffsetRatio.
        this.legOffset = offset;
        invalidate();
    }

    /** 尖角中点在边长上的比例（0~1） */
    public void setBubbleLegOffsetRatio(float ratio) {
        // Resetting the pixel offset to -1 is what lets the ratio apply, since onDraw prefers a
        // non-negative offset.
        this.legOffset = -1;
        this.legOffsetRatio = ratio;
        invalidate();
    }

    /** 气泡圆角半径 */
    public void setLegRadius(float radius) {
        // Sets the rectangle's corner radius; onDraw caps it at half the shorter side of the body.
        this.cornerRadius = radius;
        invalidate();
    }

    private void applyPadding() {
        // The padding is 8dp left and right and 4dp top and bottom, plus legSize on the leg side.
        // For TOP at 3x density that gives 24, 30, 24 and 12 px.
        int base = DensityUtils.dp2px(8);
        setPadding(base + (orientation == BubbleLegOrientation.LEFT ? legSize : 0),
                base / 2 + (orientation == BubbleLegOrientation.TOP ? legSize : 0),
                base + (orientation == BubbleLegOrientation.RIGHT ? legSize : 0),
                base / 2 + (orientation == BubbleLegOrientation.BOTTOM ? legSize : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The body rectangle leaves a legSize strip on the leg side; the leg's tip reaches the
        // view edge within that strip.
        rect.set(orientation == BubbleLegOrientation.LEFT ? legSize : 0,
                orientation == BubbleLegOrientation.TOP ? legSize : 0,
                w - (orientation == BubbleLegOrientation.RIGHT ? legSize : 0),
                h - (orientation == BubbleLegOrientation.BOTTOM ? legSize : 0));
        // Capping the radius at half the shorter side keeps the rounded rectangle valid on small
        // bubbles.
        float radius = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        boolean horizontal = orientation == BubbleLegOrientation.TOP || orientation == BubbleLegOrientation.BOTTOM;
        float length = horizontal ? w : h;
        // length is the view's full side, not the body's, so a ratio of 0.5 centres the leg on the
        // view.
        float center = legOffset >= 0 ? legOffset : length * legOffsetRatio;
        // Clamping keeps the leg's base between the corners. With a side of 200 px, radius 18 and
        // legSize 18, centres run from 36 to 164, so an offset of 5 draws at 36. When the side is
        // too short for that range, the lower bound wins.
        center = Math.max(radius + legSize, Math.min(length - radius - legSize, center));
        // Starts at one end of the leg's base on the body edge; the switch draws to the tip on the
        // view edge and on to the other end, and close returns. The triangle is a separate subpath
        // overlapping the rectangle, and the default fill paints both.
        path.moveTo(horizontal ? center - legSize : (orientation == BubbleLegOrientation.LEFT ? rect.left : rect.right),
                horizontal ? (orientation == BubbleLegOrientation.TOP ? rect.top : rect.bottom) : center - legSize);
        switch (orientation) {
            case TOP:
                path.lineTo(center, 0);
                path.lineTo(center + legSize, rect.top);
                break;
            case BOTTOM:
                path.lineTo(center, h);
                path.lineTo(center + legSize, rect.bottom);
                break;
            case LEFT:
                path.lineTo(0, center);
                path.lineTo(rect.left, center + legSize);
                break;
            default:
                path.lineTo(w, center);
                path.lineTo(rect.right, center + legSize);
                break;
        }
        path.close();
        paint.setColor(bubbleColor);
        canvas.drawPath(path, paint);
        // Children are drawn after onDraw, so they sit on top of the bubble.
        super.onDraw(canvas);
    }
}
