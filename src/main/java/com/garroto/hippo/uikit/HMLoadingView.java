/*
 * Draws a spinner as a full track circle plus a coloured arc. The arc sweeps progress percent of a
 * turn (25 by default, a quarter circle) and starts at an angle offset by rotation. In automatic
 * mode a ValueAnimator loops rotation from 0 to 360 degrees every 800 ms; it starts when the view
 * is attached and visible and stops on detach or hide. Turning automatic mode off cancels it, and
 * callers then set the arc length with setLoadingProgress. Colour and mode setters only change
 * fields read by onDraw, then invalidate.
 */
package com.garroto.hippo.uikit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import hema.location.DensityUtils;

/**
 * 加载圈：底圈加一段转动的弧。自动模式下显示即转动；下拉刷新时可关掉自动转动，按进度（0~100）画弧。
 */
public class HMLoadingView extends View {

    private static final int DEFAULT_TRACK = 0xFFEEEEEE;
    private static final int DEFAULT_ARC = 0xFF09AFFF;
    private static final int GRAY_ARC = 0xFF999999;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int trackColor = DEFAULT_TRACK;
    private int arcColor = DEFAULT_ARC;
    private boolean grayMode;
    private boolean autoAnim = true;
    /**
     * Percent of a full circle, kept in 0..100 by setLoadingProgress; onDraw sweeps 3.6 degrees
     * per unit.
     */
    private int progress = 25;
    /**
     * Degrees added to the arc's start angle; only the animator writes it, and it keeps its last
     * value when the animation stops.
     */
    private float rotation;
    private ValueAnimator animator;

    public HMLoadingView(Context context) {
        this(context, null);
    }

    public HMLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 灰色弧（深色背景上） */
    public void setGrayProgressMode(boolean gray) {
        this.grayMode = gray;
        invalidate();
    }

    /** 底圈与弧的颜色 */
    public void setThemeColor(int trackColor, int arcColor) {
        this.trackColor = trackColor;
        this.arcColor = arcColor;
        invalidate();
    }

    public void setAutoAnim(boolean autoAnim) {
        this.autoAnim = autoAnim;
        if (!autoAnim) {
            stopLoading();
        } else if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            startLoading();
        }
    }

    /** 手动进度（0~100），弧长随之变化 */
    public void setLoadingProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void startLoading() {
        // A running animator is kept, so repeated calls do not restart the spin; otherwise a fresh
        // animator replaces the old one.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is a boxed Float because the animator was built with ofFloat; each
                // frame stores it and asks for a redraw.
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            // cancel ends the infinite repeat, and nulling the field makes isLoading report false
            // and lets startLoading build a new animator.
            animator.cancel();
            animator = null;
        }
    }

    public boolean isLoading() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoAnim && getVisibility() == VISIBLE) {
            startLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the infinite animator so it stops invalidating a view that is no longer in a
        // window.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // In manual mode visibility changes leave the animator alone; setAutoAnim(false) already
        // stopped it.
        if (!autoAnim) {
            return;
        }
        // visibility belongs to changedView, which can be this view or an ancestor; any value but
        // VISIBLE, or a detached view, stops the spin.
        if (visibility == VISIBLE && isAttachedToWindow()) {
            startLoading();
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtils.dp2px(40);
        // resolveSize keeps the 40dp default unless the parent demands an exact size or a smaller
        // maximum.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, at least 2 px, and the oval is inset by
        // half a stroke each side so the stroke stays inside the view. For 120 x 120 px the stroke
        // is 10, the oval side is 110 and the oval spans 5 to 115.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        paint.setColor(trackColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(grayMode ? GRAY_ARC : arcColor);
        // drawArc measures angles clockwise from 3 o'clock, so the -90 starts an unrotated arc at
        // 12 o'clock; progress 25 sweeps 90 degrees to 3 o'clock.
        canvas.drawArc(oval, rotation - 90, 360f * progress / 100f, false, paint);
    }
}
