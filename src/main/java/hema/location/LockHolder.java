/*
 * Wraps a per-instance ReentrantLock behind acquire() and release(). Each acquire must be paired
 * with a release on the same thread, because ReentrantLock.unlock throws
 * IllegalMonitorStateException when the calling thread does not hold the lock. Reentrant acquires
 * must be released the same number of times.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.locks.ReentrantLock;


import org.jetbrains.annotations.NotNull;

public final class LockHolder {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private final ReentrantLock lock = new ReentrantLock();

    public final void acquire() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        } else {
            this.lock.lock();
        }
    }

    public final void release() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else {
            this.lock.unlock();
        }
    }
}
