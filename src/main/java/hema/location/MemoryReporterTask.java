/*
 * Ticks every 500 ms but hands the collected system info to the callback at most once per 30
 * seconds of uptime. collectData is the hook a subclass can override.
 */
package hema.location;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import java.util.Map;

/**
 * 周期性采集系统信息并回调上报，两次上报至少间隔 30 秒
 */
public class MemoryReporterTask extends PeriodicTask {
    private final DataCallback callback;
    private long lastReportTime;

    public MemoryReporterTask(DataCallback callback) {
        super(500L);
        this.callback = callback;
    }

    @Override
    public void runTask() {
        // lastReportTime starts at 0, so the first tick reports unless uptime is still under 30
        // seconds.
        if (SystemClock.uptimeMillis() - lastReportTime < 30000) {
            return;
        }
        Map<String, Object> data = collectData();
        if (CanaryUtils.isEmptyMap(data) || callback == null) {
            return;
        }
        // The timestamp moves only when data is delivered, so empty data or a null callback is
        // retried on the next tick.
        lastReportTime = SystemClock.uptimeMillis();
        callback.onDataReady(data);
    }

    protected Map<String, Object> collectData() {
        return AnrUtils.getAnrSystemInfo();
    }

    public interface DataCallback {
        void onDataReady(Map<String, Object> data);
    }
}
