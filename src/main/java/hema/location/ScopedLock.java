/*
 * Wraps one ReentrantLock behind acquire and release; calls must pair, with release made by the
 * thread that acquired, since ReentrantLock.unlock throws IllegalMonitorStateException otherwise.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public final class ScopedLock {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Blocks until the lock is free; the same thread may acquire again and must release once per
     * acquire.
     */
    public final void acquire() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.lock.lock();
        } else {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        }
    }

    public final void release() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.lock.unlock();
        } else {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        }
    }
}
