/*
 * Draws five stars side by side and lights the first `rate` of them, with `rate` kept in 0..5 by
 * `setRate`. When control mode is on and the view is enabled, `onTouchEvent` maps each touch x to
 * a star through `rateAt`, sets the rate and reports the gesture to the listener. On down it calls
 * `onSelectStart`, on each move `onRateChanging`, and on up `onSelect`, `onRateChanged` and
 * `onSelectEnd` in that order. A cancelled gesture puts back the rate saved on down and calls
 * nothing. `onMeasure`, `onDraw` and `rateAt` share `iconWidth` and `spaceBetween`, so the drawn
 * stars and the touch slots match the measured width.
 */
package com.garroto.hippo.uikit.score;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hema.location.DensityUtils;

/**
 * 五颗星的评分条：亮起的星数即分数（0~5）。可操作时点按或滑过第几颗星就选几分，并通知监听。
 */
public class EvaluateStarRateView extends View {

    /**
     * Callbacks for a touch selection. Only `onSelect` must be implemented; the rest default to
     * doing nothing. Each is called only from `onTouchEvent`, never from `setRate`.
     */
    public interface OnSelectListener {
        /** 选定 rate 颗星 */
        void onSelect(int rate);

        /** 开始选择：原来的分数和按下处的分数 */
        default void onSelectStart(int oldRate, int newRate) {
        }

        /** 松手之后：总星数和选定的分数 */
        default void onSelectEnd(int totalScore, int currentScore) {
        }

        /** 滑动中：总星数和当前分数 */
        default void onRateChanging(int totalScore, int currentScore) {
        }

        /** 选定之后：总星数和选定的分数 */
        default void onRateChanged(int totalScore, int currentScore) {
        }
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB000;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Width and height of each star in pixels. `setIconWidth` and `setSpaceBetween` replace these
     * values and request a new layout.
     */
    private int iconWidth = DensityUtils.dp2px(20);
    private int spaceBetween = DensityUtils.dp2px(6);
    private int rate;
    /**
     * Rate at the moment of ACTION_DOWN, restored on ACTION_CANCEL.
     */
    private int rateBeforeTouch;
    /**
     * Off by default, so a new view only displays its rate and leaves touches to
     * `View.onTouchEvent`.
     */
    private boolean controlMode;
    private OnSelectListener listener;

    public EvaluateStarRateView(Context context) {
        this(context, null);
    }

    public EvaluateStarRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateStarRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 可操作（点选打分） */
    public void setControlMode(boolean controlMode) {
        this.controlMode = controlMode;
    }

    public void setSpaceBetween(int px) {
        this.spaceBetween = px;
        requestLayout();
    }

    public void setIconWidth(int px) {
        this.iconWidth = px;
        requestLayout();
    }

    public void setRate(int rate) {
        // Clamps before storing, so `setRate(7)` gives 5 and `setRate(-1)` gives 0, and `onDraw`
        // never lights more than the five stars.
        this.rate = Math.max(0, Math.min(STAR_COUNT, rate));
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five icons plus four gaps plus horizontal padding. With `iconWidth` 20 and
        // `spaceBetween` 6 that is 100 + 24 = 124 px before padding. `resolveSize` lets an exact
        // or smaller parent size win.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * iconWidth + (STAR_COUNT - 1) * spaceBetween;
        int height = getPaddingTop() + getPaddingBottom() + iconWidth;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!controlMode || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Computed once for every action. On ACTION_DOWN the listener gets the old rate and this
        // new one before `setRate` changes it.
        int touched = rateAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rateBeforeTouch = rate;
                if (listener != null) {
                    listener.onSelectStart(rate, touched);
                }
                setRate(touched);
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                setRate(touched);
                if (listener != null) {
                    listener.onRateChanging(STAR_COUNT, rate);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setRate(touched);
                if (listener != null) {
                    listener.onSelect(rate);
                    listener.onRateChanged(STAR_COUNT, rate);
                    listener.onSelectEnd(STAR_COUNT, rate);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setRate(rateBeforeTouch);
                return true;
            default:
                return true;
        }
    }

    /** 横坐标 x 处对应的分数（1~5） */
    private int rateAt(float x) {
        // Each star owns its icon plus the gap after it, so the slot width is `iconWidth +
        // spaceBetween`. With `iconWidth` 60, `spaceBetween` 18 and no padding, x = 100 gives 100
        // / 78 = 1.28, so index 1 and rate 2. The result is clamped to 1..5, so a touch left of
        // the first star (a small negative offset truncates to 0) or right of the last still
        // selects 1 or 5. Touch alone can never give 0.
        float offset = x - getPaddingLeft();
        int index = (int) (offset / (iconWidth + spaceBetween));
        return Math.max(1, Math.min(STAR_COUNT, index + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = iconWidth / 2f;
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + i * (iconWidth + spaceBetween) + radius;
            float cy = top + radius;
            star.reset();
            // Ten vertices 36 degrees apart, alternating between the outer radius and 0.45 of it.
            // They start at 90 degrees, so point 0 is the top tip (cx, cy - radius). The sine is
            // subtracted because canvas y grows downward.
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 2 + p * Math.PI / 5;
                float r = p % 2 == 0 ? radius : radius * 0.45f;
                float px = cx + (float) (r * Math.cos(angle));
                float py = cy - (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(px, py);
                } else {
                    star.lineTo(px, py);
                }
            }
            star.close();
            // Stars whose index is below `rate` are lit: rate 3 lights indices 0, 1 and 2.
            paint.setColor(i < rate ? COLOR_ON : COLOR_OFF);
            canvas.drawPath(star, paint);
        }
    }
}
