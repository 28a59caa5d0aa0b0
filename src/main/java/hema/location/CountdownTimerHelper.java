/*
 * Singleton that starts repeating ticks backed by TickCallbackTimer and cancels them through the
 * token that startTimer returns.
 */
package hema.location;

import android.os.CountDownTimer;

import com.android.alibaba.ip.runtime.IpChange;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class CountdownTimerHelper {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final CountdownTimerHelper instance = new CountdownTimerHelper();

    private CountdownTimerHelper() {
    }

    /**
     * Starts a tick every intervalMillis and returns the timer as an opaque token. Pass that token to
     * cancelTimer to stop the ticks.
     */
    @NotNull
    public final Object startTimer(@NotNull Action2<Unit> callback, long intervalMillis) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e6b2367", new Object[]{this, callback, new Long(intervalMillis)});
        }
        // intervalMillis goes straight to TickCallbackTimer as its tick interval, and the timer is
        // started before it is handed back as the token.
        TickCallbackTimer tickCallbackTimer = new TickCallbackTimer(intervalMillis, callback);
        tickCallbackTimer.start();
        return tickCallbackTimer;
    }

    public final void cancelTimer(@NotNull Object token) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a6251244", new Object[]{this, token});
            return;
        }
        // Tokens that are not a CountDownTimer, such as a String, are ignored, so cancelling an
        // unknown object does nothing.
        if (token instanceof CountDownTimer) {
            ((CountDownTimer) token).cancel();
        }
    }
}
