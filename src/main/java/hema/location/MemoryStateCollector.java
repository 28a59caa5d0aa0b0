/*
 * Reports whether the system is low on memory, using ActivityManager memory info for the
 * configured context. A missing context or service falls back to the normal state, as does memory
 * that is not low. Only the low case builds a new state, with empty text.
 */
package hema.location;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;

public class MemoryStateCollector implements MemoryStateProvider {
    private MemoryStateCollector() {
    }

    private static class InstanceHolder {
        private static final MemoryStateCollector instance = new MemoryStateCollector();
    }

    public static MemoryStateCollector getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public MemoryState getMemoryState() {
        final Context context = BarrierConfig.getContext();
        if (context == null) {
            return MemoryState.NORMAL;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return MemoryState.NORMAL;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        if (mi.lowMemory) {
            return new MemoryState(true, "");
        }
        return MemoryState.NORMAL;
    }
}
