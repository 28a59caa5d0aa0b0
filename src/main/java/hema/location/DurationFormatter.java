/*
 * Turns a millisecond duration into a colon-separated clock string through the shared stateless
 * INSTANCE, passing each part through TimeUtils2.pad.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import org.jetbrains.annotations.NotNull;

/**
 * DurationFormatter - 时长格式化
 */
public final class DurationFormatter {
    public static transient volatile IpChange $ipChange;

    public static final DurationFormatter INSTANCE;

    private DurationFormatter() {
    }

    static {
        INSTANCE = new DurationFormatter();
    }

    /**
     * 格式化时长为 MM:SS 或 HH:MM:SS
     */
    @NotNull
    public final String formatDuration(long millis) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("780680c4", new Object[]{this, Long.valueOf(millis)});
        }
        // Zero or negative input short-circuits to "00:00".
        if (millis <= 0) {
            return "00:00";
        }
        // Sub-second remainders are dropped: 3,725,999 ms gives 3725 s, so hours 1, minutes 125/60
        // = 2, seconds 5; the hour field is emitted only because hours > 0.
        int totalSeconds = (int) (millis / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return TimeUtils2.pad(hours) + ":" + TimeUtils2.pad(minutes) + ":" + TimeUtils2.pad(seconds);
        }
        return TimeUtils2.pad(minutes) + ":" + TimeUtils2.pad(seconds);
    }
}
