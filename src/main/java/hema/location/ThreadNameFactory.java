/*
 * Supplies thread names of the form Thread-N from a per-instance counter: the first call gives
 * "Thread-1" and the second "Thread-2".
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.virtual_thread.face.ThreadNameProvider;


import org.jetbrains.annotations.NotNull;

public final class ThreadNameFactory implements ThreadNameProvider {
    public static transient volatile IpChange $ipChange;
    private int threadCount;

    @Override
    @NotNull
    public String newThreadName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("57dab4a4", new Object[]{this});
        }
        // The increment comes before formatting, so numbering starts at 1 rather than 0.
        this.threadCount++;
        return "Thread-" + this.threadCount;
    }
}
