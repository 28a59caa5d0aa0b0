/*
 * Builds and caches the process-wide executors: an IO pool, sized from the CPU count or, when the
 * thread-pool switch is on, from the device level, and a fixed-size background pool. Both getters
 * use double-checked locking on a volatile field, so one executor of each kind is created and
 * later calls skip the lock. Each pool pairs a thread factory, which names threads and sets their
 * Java priority, with an executor whose beforeExecute sets the Android priority of the worker
 * before every task.
 */
package hema.location;

import android.os.Process;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.garroto.hippo.device.DeviceProfile;

public class ThreadPools {
    public static transient volatile IpChange $ipChange;
    private static volatile PriorityThreadPoolExecutor ioExecutor;
    private static volatile BackgroundThreadPoolExecutor backgroundExecutor;
    /**
     * Read once when the class loads; the sizes below are fixed from it.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 8 CPUs gives a core size of 9 and a maximum of 17 when the optimization switch is
     * off.
     */
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = (cpuCount * 2) + 1;
    private static final Object ioLock = new Object();
    private static final Object backgroundLock = new Object();

    public static ExecutorService getIoExecutor() {
        IpChange ipChange = $ipChange;
        int coreSize;
        int maxSize;
        boolean optimized;
        if (ipChange instanceof IpChange) {
            return (ExecutorService) ipChange.ipc$dispatch("13131fb3", new Object[0]);
        }
        // Fast path: the volatile read avoids the lock once the pool exists.
        if (ioExecutor != null) {
            return ioExecutor;
        }
        // The switch is read outside the lock, so racing first callers may each compute sizes, but
        // only the first to lock builds the pool.
        optimized = ThreadPoolOptimizer.getInstance().getSwitches().enableThreadPool;
        // Example with the switch on: 8 CPUs at device level 1 gives core 6 and maximum 12.
        coreSize = optimized
                ? ThreadCountCalculator.computeThreadCount(cpuCount, DeviceProfile.getLevel())
                : corePoolSize;
        maxSize = optimized ? coreSize * 2 : maxPoolSize;
        // The factory stamps this Java priority on threads, and beforeExecute maps 5 to Android
        // priority 0 and anything else to 19.
        int threadPriority = optimized ? 5 : 1;
        Object lock = ioLock;
        synchronized (lock) {
            // Re-checked under the lock so a caller that lost the race returns the pool already
            // built.
            if (ioExecutor == null) {
                NamedThreadFactory namedThreadFactory = new NamedThreadFactory("hm", threadPriority);
                // Idle threads exit after 60 seconds. On rejection, DiscardOldestPolicy drops the
                // oldest queued task and retries the new one.
                PriorityThreadPoolExecutor priorityThreadPoolExecutor = new PriorityThreadPoolExecutor(coreSize, maxSize, 60L, namedThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
                ioExecutor = priorityThreadPoolExecutor;
            }
            return ioExecutor;
        }
    }

    public static ExecutorService getBackgroundExecutor() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ExecutorService) ipChange.ipc$dispatch("1a7854d2", new Object[0]);
        }
        if (backgroundExecutor != null) {
            return backgroundExecutor;
        }
        Object lock = backgroundLock;
        synchronized (lock) {
            if (backgroundExecutor == null) {
                // Example: 8 CPUs gives 6 threads; 4 or fewer CPUs gives the floor of 3.
                int poolSize = Math.max(3, Math.max(1, cpuCount) - 2);
                BackgroundThreadPoolExecutor backgroundThreadPoolExecutor = new BackgroundThreadPoolExecutor(poolSize);
                backgroundExecutor = backgroundThreadPoolExecutor;
            }
            return backgroundExecutor;
        }
    }

    public static class NamedThreadFactory
            implements ThreadFactory {
        public static transient volatile IpChange $ipChange;
        /**
         * Static, so it counts threads made by every factory instance; threadCounter counts only
         * this factory's.
         */
        private static final AtomicInteger poolCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadCounter;
        private final String namePrefix;
        private final int priority;

        public static int getPriority(NamedThreadFactory namedThreadFactory) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("b4075427", new Object[]{namedThreadFactory})).intValue();
            }
            return namedThreadFactory.priority;
        }

        public NamedThreadFactory(String namePrefix, int priority) {
            this.threadCounter = new AtomicInteger(1);
            SecurityManager securityManager = System.getSecurityManager();
            // New threads join the security manager's group when one is installed, otherwise the
            // creating thread's group.
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Thread) ipChange.ipc$dispatch("d8079a58", new Object[]{this, runnable});
            }
            // Example: the first thread of the first factory is named "hm-1-total-1".
            Thread thread = new Thread(this.group, runnable, this.namePrefix + "-" + this.threadCounter.getAndIncrement() + "-total-" + poolCounter.getAndIncrement(), 0L);
            thread.setPriority(this.priority);
            // Threads inherit daemon status from their creator; forcing non-daemon keeps pool
            // threads from depending on who first triggered them.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }

    public static final class PriorityThreadPoolExecutor
            extends ThreadPoolExecutor {
        public static transient volatile IpChange $ipChange;
        private final NamedThreadFactory threadFactory;

        public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, NamedThreadFactory threadFactory, RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue(), (ThreadFactory) threadFactory, handler);
            this.threadFactory = threadFactory;
            PriorityThreadPoolExecutor priorityThreadPoolExecutor = this;
            // Core threads also time out, so an idle pool shrinks to zero threads after the
            // keep-alive.
            priorityThreadPoolExecutor.allowCoreThreadTimeOut(true);
        }

        @Override
        public void beforeExecute(Thread thread, Runnable runnable) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("45eb7bec", new Object[]{this, thread, runnable});
                return;
            }
            super.beforeExecute(thread, runnable);
            try {
                // Runs on the worker just before each task, so the priority is reapplied per task;
                // a failure to set it is swallowed and the task still runs.
                Process.setThreadPriority((NamedThreadFactory.getPriority(this.threadFactory) == 5 ? 0 : 19));
            } catch (Throwable throwable) {
            }
        }

        // Routes hot-patched code to the superclass implementation.
        public static Object ipc$super(PriorityThreadPoolExecutor executor, String name, Object... args) throws InstantReloadException {
            if (name.hashCode() != 1173060588) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()), "hm/cta$b"));
            }
            executor.super$beforeExecute((Thread) args[0], (Runnable) args[1]);
            return null;
        }

        private void super$beforeExecute(Thread thread, Runnable runnable) {
            super.beforeExecute(thread, runnable);
        }

    }

    public static final class StartupThreadFactory
            implements ThreadFactory {
        public static transient volatile IpChange $ipChange;
        private final AtomicInteger threadCounter;
        private final ThreadGroup group;

        public StartupThreadFactory() {
            this.threadCounter = new AtomicInteger(1);
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable runnable) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Thread) ipChange.ipc$dispatch("d8079a58", new Object[]{this, runnable});
            }
            // Null work is rejected before any Thread is built.
            if (runnable == null) {
                throw new IllegalArgumentException("\u5de5\u4f5c\u4efb\u52a1\u4e0d\u80fd\u4e3a\u7a7a");
            }
            Thread thread = new Thread(this.group, runnable, "hm-startup-" + this.threadCounter.getAndIncrement(), 0L);
            // Java priority 10 is the maximum.
            thread.setPriority(10);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }

    public static final class BackgroundThreadPoolExecutor
            extends ThreadPoolExecutor {
        public static transient volatile IpChange $ipChange;

        public BackgroundThreadPoolExecutor(int maxPoolSize) {
            // Core equals maximum, so the pool has a fixed size; with core timeout allowed, idle
            // threads still exit after 3 seconds. AbortPolicy throws RejectedExecutionException on
            // rejection.
            super(maxPoolSize, maxPoolSize, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue(), (ThreadFactory) new StartupThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            BackgroundThreadPoolExecutor backgroundThreadPoolExecutor = this;
            backgroundThreadPoolExecutor.allowCoreThreadTimeOut(true);
        }

        @Override
        public void beforeExecute(Thread thread, Runnable runnable) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("45eb7bec", new Object[]{this, thread, runnable});
                return;
            }
            super.beforeExecute(thread, runnable);
            try {
                // Android priority -8 is above the default of 0; failures are swallowed so the
                // task still runs.
                Process.setThreadPriority(-8);
            } catch (Throwable throwable) {
            }
        }

        // Routes hot-patched code to the superclass implementation.
        public static Object ipc$super(BackgroundThreadPoolExecutor executor, String name, Object... args) throws InstantReloadException {
            if (name.hashCode() != 1173060588) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()), "hm/cta$d"));
            }
            executor.super$beforeExecute((Thread) args[0], (Runnable) args[1]);
            return null;
        }

        private void super$beforeExecute(Thread thread, Runnable runnable) {
            super.beforeExecute(thread, runnable);
        }

    }

}
