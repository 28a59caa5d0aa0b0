/*
 * Rounded container in which one radii array drives both the GradientDrawable background and the
 * clip path built in dispatchDraw. Children are therefore clipped to the same corners the
 * background paints. Each setter updates the drawable and invalidates, and each draw rebuilds the
 * path from the view's current size. Elevation is 2dp, converted through the display density.
 */
package com.garroto.hippo.base.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角容器：背景色加圆角（四角可分别设置），子视图按同样的圆角裁剪，带一点阴影高度。
 */
public class HMShadowLayout extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /**
     * Eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left. Both GradientDrawable.setCornerRadii and Path.addRoundRect read
     * them in that order.
     */
    private final float[] radii = new float[8];

    public HMShadowLayout(Context context) {
        this(context, null);
    }

    public HMShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Transparent until a color or gradient is set.
        background.setColor(0);
        setBackground(background);
        setElevation(getResources().getDisplayMetrics().density * 2);
        setWillNotDraw(false);
    }

    public void setLayoutBackground(int color) {
        background.setColor(color);
        invalidate();
    }

    /** 渐变背景：orientation 0 为从左到右，其他为从上到下 */
    public void setGradientColor(int orientation, int startColor, int endColor) {
        background.setOrientation(orientation == 0 ? GradientDrawable.Orientation.LEFT_RIGHT
                : GradientDrawable.Orientation.TOP_BOTTOM);
        background.setColors(new int[]{startColor, endColor});
        invalidate();
    }

    public void setCornerRadius(int radius) {
        setSpecialCorner(radius, radius, radius, radius);
    }

    /** 左上、右上、右下、左下的圆角 */
    public void setSpecialCorner(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        // A copy is passed, so the drawable holds its own array, separate from the field that
        // dispatchDraw reads.
        background.setCornerRadii(radii.clone());
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // For example, radii of 16 on the top corners and 0 below give a card with square bottom
        // edges.
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        // Save and restore so the clip applies only to the children and not to later drawing on
        // the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
