/*
 * CountDownTimer that calls one Action2 on ticks, used by CountdownTimerHelper as a repeating
 * timer.
 */
package hema.location;

import android.os.CountDownTimer;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import kotlin.Unit;

public final class TickCallbackTimer extends CountDownTimer {
    public static transient volatile IpChange $ipChange;

    public final Action2<Unit> callback;

    /**
     * intervalMillis is the tick interval. The total length is Long.MAX_VALUE, so in practice the ticks end
     * only on cancel.
     */
    public TickCallbackTimer(long intervalMillis, Action2<Unit> callback) {
        super(Long.MAX_VALUE, intervalMillis);
        this.callback = callback;
    }

    /**
     * Finishing needs no work, so the default path returns at once.
     */
    @Override // android.os.CountDownTimer
    public void onFinish() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("badeed9", new Object[]{this});
    }

    /**
     * The callback runs only while millisUntilFinished is above zero. Example: a tick with 1500
     * left invokes it, and one with 0 does not.
     */
    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f6c2e881", new Object[]{this, new Long(millisUntilFinished)});
        } else if (millisUntilFinished > 0) {
            this.callback.invoke();
        }
    }

    /**
     * Always throws InstantReloadException naming the method and its hash code.
     */
    public static Object ipc$super(TickCallbackTimer tickCallbackTimer, String str, Object... objArr) throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "hm/dft$a"));
    }
}
