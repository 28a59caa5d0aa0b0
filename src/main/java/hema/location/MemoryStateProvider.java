/*
 * Callback interface with a single method that reports the current MemoryState.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;

public interface MemoryStateProvider {

    /**
     * 提供内存状态
     * @return 内存状态  com.alibaba.android.dingtalk.anrcanary.data.MemoryState
     */
    MemoryState getMemoryState();
}
