/*
 * Wraps one listener so that a click passes only when the interval has gone by since the last
 * click that passed, measured on the uptime clock.
 */
package hema.location;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：间隔（默认 500ms）内的重复点击被丢掉，其余交给被包装的监听。
 */
public class ClickListenerWrapper implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 500L;

    private final long interval;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this(DEFAULT_INTERVAL, listener);
    }

    public ClickListenerWrapper(long interval, View.OnClickListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has passed yet, so the first always does. A dropped click keeps the
        // old time: at 500 ms, clicks at 1000, 1300 and 1600 pass, drop and pass.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
