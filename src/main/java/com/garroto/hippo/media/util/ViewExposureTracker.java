/*
 * Measures how long a view stays exposed and reports start and end to a listener. Listeners for
 * scroll and window focus are added when the view attaches and removed when it detaches. Timing
 * starts when the visible height equals the height from getFullRect, or reaches half the screen
 * height. It ends when the view shrinks below both, the window loses focus, or the view detaches.
 */
package com.garroto.hippo.media.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import hema.location.DensityUtils;

/**
 * 基于可见高度的曝光追踪器。
 *
 * <p>判定标准：onScrollChanged + onWindowFocusChanged，
 * 当卡片可见 Rect 高度 == otherViewRect 高度，或卡片可见高度 >= 屏幕高度的一半时开始计时，
 * 反之停止计时，时长不小于最短曝光时长时上报曝光时长。
 */
public class ViewExposureTracker {
    public interface ExposureListener {
        void onExposureStart();
        void onExposureEnd(long durationMs);
    }

    public static ViewExposureTracker track(View view) {
        return track(view, 0);
    }

    public static ViewExposureTracker track(View view, long minDurationMs) {
        return new ViewExposureTracker(view, minDurationMs);
    }

    private final View view;
    /**
     * Read once at construction, so a later change in screen height is not picked up.
     */
    private final int screenHeight = DensityUtils.getScreenHeight();

    private boolean windowFocused = true;
    private boolean attached = false;
    private boolean timing = false;
    private long startTime = 0L;
    /**
     * Zero by default, so track(view) reports every exposure, however short.
     */
    private long minDurationMs = 0L; //最短曝光时长（毫秒），不足时不回调曝光结束

    private ExposureListener listener;

    public ViewExposureTracker(View view, long minDurationMs) {
        this.minDurationMs = minDurationMs;
        this.view = view;
        this.view.addOnAttachStateChangeListener(attachStateListener);
        // Instance field initializers run before this body, so attachStateListener is already set.
        // Firing it by hand registers the tree listeners for a view that is already attached.
        // Timing still waits for the first scroll or focus event.
        if (this.view.isAttachedToWindow()) {
            attachStateListener.onViewAttachedToWindow(this.view);
        }
    }

    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            attached = true;
            ViewExposureTracker.this.view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            ViewExposureTracker.this.view.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            attached = false;
            if (timing) {
                endTiming();
            }
            // Resets to the assumed-focused state so the next attach starts fresh.
            windowFocused = true;
            ViewExposureTracker.this.view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            ViewExposureTracker.this.view.getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
        }
    };

    private final ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            windowFocused = hasFocus;
            if (timing && !hasFocus) {
                endTiming();
            }
            if (!timing && hasFocus) {
                // Regaining focus re-checks visibility, since no scroll event may follow.
                Rect visibleViewRect = OrderPresenter.getVisibleRect(view);
                Rect otherViewRect = OrderPresenter.getFullRect(view);
                if (!timing && (visibleViewRect.height() == otherViewRect.height() || visibleViewRect.height() >= screenHeight / 2.0f)) {
                    startTiming();
                }
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        Rect previousRect = new Rect();
        Rect previousOtherRect = new Rect();

        @Override
        public void onScrollChanged() {
            if (!windowFocused || !attached) {
                return;
            }
            Rect visibleViewRect = OrderPresenter.getVisibleRect(view);
            Rect otherViewRect = OrderPresenter.getFullRect(view);

            if (!timing && (visibleViewRect.height() == otherViewRect.height() || visibleViewRect.height() >= screenHeight / 2.0f)) {
                startTiming();
            }
            // Ends only when the view is not growing compared with the previous event. With a
            // screen of 2000 px the threshold is 1000. If the full height is 1200 and the visible
            // height drops from 1200 to 900, then 900 ≤ 1200, 900 ≠ 1200 and 900 < 1000, so timing
            // ends.
            if (timing && visibleViewRect.height() <= previousRect.height() && visibleViewRect.height() != otherViewRect.height() && visibleViewRect.height() < screenHeight / 2.0f) {
                endTiming();
            }

            previousRect = visibleViewRect;
            previousOtherRect = otherViewRect;
        }
    };

    private void startTiming() {
        timing = true;
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onExposureStart();
        }
    }

    private void endTiming() {
        long duration = System.currentTimeMillis() - startTime;
        // With minDurationMs of 1000, an 800 ms exposure resets the state silently, even though
        // onExposureStart was already sent.
        if (duration >= minDurationMs && listener != null) {
            listener.onExposureEnd(duration);
        }
        timing = false;
        startTime = 0;
    }

    public void setListener(ExposureListener listener) {
        this.listener = listener;
    }
}
