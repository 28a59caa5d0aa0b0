/*
 * Measures what share of a tracked interval the app spent in the foreground, using uptimeMillis so
 * deep sleep is not counted. startTrack registers lifecycle callbacks and records the start. Each
 * resume or stop then posts a check to the main thread that compares the app's background state
 * with foregroundStart and adds any finished foreground span to foregroundTotal. endTrack
 * unregisters, closes an open foreground span and records the end, after which getForegroundRate
 * divides the total by the interval.
 */
package hema.location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;
import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

/**
 * 前台占比追踪器
 */
public class ForegroundTimeTracker {
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // One shared Runnable is removed before each post, so a burst of lifecycle events, such as
        // one activity stopping as another resumes, collapses into a single pending check.
        private final Runnable callbackRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ForegroundTimeTracker.this.onLifecycleChanged();
            }
        };

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(@NonNull Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(@NonNull Activity activity) {
            Handler mainHandler = CanaryUtils.getMainHandler();
            mainHandler.removeCallbacks(this.callbackRunnable);
            mainHandler.post(this.callbackRunnable);
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(@NonNull Activity activity) {
            Handler mainHandler = CanaryUtils.getMainHandler();
            mainHandler.removeCallbacks(this.callbackRunnable);
            mainHandler.post(this.callbackRunnable);
        }
    };
    private long foregroundTotal = 0;
    /**
     * Uptime at which the current foreground span began, or 0 while in the background;
     * isInBackground relies on 0 meaning background.
     */
    private long foregroundStart = 0;
    private long trackStart = 0;
    private long trackEnd = 0;

    public void startTrack() {
        Context context = CanaryUtils.getContext();
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        // The initial state is read only here; later changes arrive only through the lifecycle
        // callbacks.
        if (AnrUtils.isAppInBackground()) {
            this.foregroundStart = 0L;
        } else {
            this.foregroundStart = uptimeMillis;
        }
        this.trackStart = uptimeMillis;
    }

    public void endTrack() {
        Context context = CanaryUtils.getContext();
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        // A span is closed only when both the system check and the tracker agree the app is in the
        // foreground, so a span already closed by markBackground is not counted twice.
        if (!AnrUtils.isAppInBackground() && !isInBackground()) {
            this.foregroundTotal += uptimeMillis - this.foregroundStart;
        }
        this.trackEnd = uptimeMillis;
    }

    private void onLifecycleChanged() {
        boolean isAppInBackground = AnrUtils.isAppInBackground();
        // Acts only on a real transition, so repeated resume or stop events in the same state
        // neither restart nor double-count a span.
        if (isAppInBackground != isInBackground()) {
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("onActivityLifecycleChanged, appBackground = " + isAppInBackground);
            }
            if (isAppInBackground) {
                markBackground();
            } else {
                markForeground();
            }
        }
    }

    private void markForeground() {
        this.foregroundStart = SystemClock.uptimeMillis();
    }

    private void markBackground() {
        // For example, a span started at uptime 10,000 and ended at 14,000 adds 4,000 ms to the
        // total.
        this.foregroundTotal += SystemClock.uptimeMillis() - this.foregroundStart;
        this.foregroundStart = 0L;
    }

    private boolean isInBackground() {
        return this.foregroundStart <= 0;
    }

    /**
     * Returns the foreground fraction rounded to two decimals, or 1.0 when start and end were not
     * recorded in order; when the canary is enabled, those misuses throw instead.
     */
    public float getForegroundRate() {
        long start = this.trackStart;
        if (start <= 0 || this.trackEnd <= 0) {
            if (CanaryUtils.isEnabled()) {
                throw new ANRCanaryException("ForegroundTimeTracker should call startTrack() and endTrack() before getCheckCPUForegroundRate()");
            }
            return 1.0f;
        } else if (start == this.trackEnd) {
            if (CanaryUtils.isEnabled()) {
                throw new ANRCanaryException("ForegroundTimeTracker should call startTrack() and endTrack() in difference time");
            }
            return 1.0f;
        } else if (start > this.trackEnd) {
            if (CanaryUtils.isEnabled()) {
                throw new ANRCanaryException("ForegroundTimeTracker should call startTrack() before endTrack()");
            }
            return 1.0f;
        } else {
            long checkCPUInterval = this.trackEnd - start;
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("getCheckCPUForegroundRate, checkCPUInterval = " + checkCPUInterval + ", mForegroundTotal = " + this.foregroundTotal);
            }
            // Worked case: 4,000 ms of foreground in a 6,000 ms interval gives 0.6667, times 100
            // is 66.67, which rounds to 67, and dividing by 100 gives 0.67.
            return Math.round((((float) this.foregroundTotal) / ((float) checkCPUInterval)) * 100.0f) / 100.0f;
        }
    }
}
