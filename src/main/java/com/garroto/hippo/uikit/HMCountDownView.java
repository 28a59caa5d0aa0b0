/*
 * Shows the time left until an absolute end timestamp as three zero-padded blocks for hours,
 * minutes and seconds, split by two colon views. setEndTime only stores the target and paints the
 * current remainder. start runs a Runnable that repaints and posts itself again on the view's
 * handler until the remainder reaches zero, then clears running and calls the listener once.
 * Detaching removes pending ticks but keeps running set, so reattaching resumes from the clock.
 * The colour setters only store values until updateTextStyleNow applies them.
 */
package com.garroto.hippo.uikit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import hema.location.DensityUtils;

import java.util.Locale;

/**
 * 倒计时：时、分、秒三个底色块，中间以冒号隔开，每秒走一次，到结束时间停在 00:00:00 并通知监听。
 */
public class HMCountDownView extends LinearLayout {

    public interface CountDownListener {
        void onCountDownFinish();
    }

    /**
     * Children are added as number, colon, number, colon, number, so points[i] sits between
     * numbers[i] and numbers[i + 1].
     */
    private final TextView[] numbers = new TextView[3];
    private final TextView[] points = new TextView[2];
    private int textBgColor = 0xFFFF5500;
    private int pointColor = 0xFFFF5500;
    private long endTime;
    /**
     * True from start until stop or the final tick; onAttachedToWindow reads it to decide whether
     * to tick again.
     */
    private boolean running;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain when a tick arrives after running was cleared.
            if (!running) {
                return;
            }
            long left = endTime - System.currentTimeMillis();
            showRemaining(left);
            if (left <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
                return;
            }
            // 对齐到下一整秒
            postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
        }
    };

    public HMCountDownView(Context context) {
        this(context, null);
    }

    public HMCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < numbers.length; i++) {
            if (i > 0) {
                points[i - 1] = newText(":");
                addView(points[i - 1]);
            }
            numbers[i] = newText("00");
            int padding = DensityUtils.dp2px(2);
            numbers[i].setPadding(padding, 0, padding, 0);
            addView(numbers[i]);
        }
        updateTextStyleNow();
    }

    /** 结束时间（毫秒时间戳） */
    public void setEndTime(long endTime) {
        // Does not start ticking. An end time already past shows 00:00:00 without calling the
        // listener.
        this.endTime = endTime;
        showRemaining(endTime - System.currentTimeMillis());
    }

    public void start() {
        // Removing a pending tick first stops repeated start calls from running two chains at
        // once. The immediate run paints right away, and if time is already up it finishes and
        // notifies before returning.
        removeCallbacks(tick);
        running = true;
        tick.run();
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** 数字块的底色 */
    public void setTextBgColor(int color) {
        this.textBgColor = color;
    }

    /** 冒号的颜色 */
    public void setPointColor(int color) {
        this.pointColor = color;
    }

    /** 立即用当前颜色重画数字块和冒号 */
    public void updateTextStyleNow() {
        // Each number gets its own new drawable with a 2dp corner; the digits are always white
        // whatever colours were chosen.
        for (TextView number : numbers) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(textBgColor);
            bg.setCornerRadius(DensityUtils.dp2px(2));
            number.setBackground(bg);
            number.setTextColor(Color.WHITE);
        }
        for (TextView point : points) {
            point.setTextColor(pointColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops callbacks while off-screen but leaves running true so onAttachedToWindow can pick
        // up again.
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            // An immediate tick recomputes the remainder from the wall clock, so time spent
            // detached is skipped rather than replayed; if the end passed meanwhile, the listener
            // fires here.
            tick.run();
        }
    }

    private void showRemaining(long millis) {
        // Negative remainders clamp to zero and the division truncates, so 999 ms already reads
        // 00:00:00. For example, 3725000 ms is 3725 s, which gives 1 h, 2 min, 5 s and shows
        // 01:02:05. Hours are not capped, so 100 or more print three digits.
        long seconds = Math.max(0, millis) / 1000;
        long[] parts = {seconds / 3600, seconds / 60 % 60, seconds % 60};
        for (int i = 0; i < numbers.length; i++) {
            // Locale.US keeps ASCII digits whatever the device locale.
            numbers[i].setText(String.format(Locale.US, "%02d", parts[i]));
        }
    }

    private TextView newText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(11);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
