/*
 * Provides one process-wide DelayedTaskScheduler that runs tasks on a single background
 * HandlerThread. getExecutor returns the static ExecutorImpl. Its Handler is created lazily, so
 * the thread starts only at the first schedule or scheduleDelayed call. Both scheduling methods
 * post a lambda to that Handler, and the lambda invokes the task on the thread's looper. Tasks
 * therefore run one at a time on that thread, never on the caller's thread.
 */
package hema.location;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.alibaba.ip.runtime.IpChange;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class BuzzExecutorHolder {
    public static transient volatile IpChange $ipChange;
    @NotNull
    private static final DelayedTaskScheduler executor = new ExecutorImpl();

    @NotNull
    public static final DelayedTaskScheduler getExecutor() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return executor;
        }
        return (DelayedTaskScheduler) ipChange.ipc$dispatch("a6fe29a1", new Object[0]);
    }

    /**
     * A scheduler backed by one Handler. The Handler and its thread are built on the first
     * scheduling call, not when the class loads.
     */
    private static final class ExecutorImpl implements DelayedTaskScheduler {
        public static transient volatile IpChange $ipChange;
        // The handler thread is started on first use.
        private final Lazy handlerLazy = LazyKt.lazy(() -> createHandler());

        /**
         * The first call runs createHandler through the Lazy, and later calls return the same
         * Handler. Kotlin's default lazy is synchronized, so concurrent first calls still start
         * only one thread.
         */
        private final Handler getHandler() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return (Handler) this.handlerLazy.getValue();
            }
            return (Handler) ipChange.ipc$dispatch("b016d95e", new Object[]{this});
        }

        private static final Handler createHandler() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Handler) ipChange.ipc$dispatch("ac18683d", new Object[0]);
            }
            // The thread is started before getLooper is read, because getLooper only returns a
            // looper once the thread is running. Nothing in this class quits that looper.
            HandlerThread thread = new HandlerThread("HMBuzzKmpEngine");
            thread.start();
            return new Handler(thread.getLooper());
        }

        /**
         * Runs on the handler thread when the posted message is processed.
         */
        private static final void runTask(Action2 task) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                task.invoke();
            } else {
                ipChange.ipc$dispatch("590e853a", new Object[]{task});
            }
        }

        @Override // hema.location.DelayedTaskScheduler
        public void schedule(@NotNull Action2<Unit> task) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // post returns at once. The task runs later, after any messages already queued on
                // the thread.
                getHandler().post(() -> runTask(task));
            } else {
                ipChange.ipc$dispatch("6a8b7eb9", new Object[]{this, task});
            }
        }

        /**
         * Runs on the handler thread once the delay has passed.
         */
        private static final void runDelayedTask(Action2 task) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                task.invoke();
            } else {
                ipChange.ipc$dispatch("47918bbb", new Object[]{task});
            }
        }

        @Override // hema.location.DelayedTaskScheduler
        public void scheduleDelayed(@NotNull Action2<Unit> task, long delayMillis) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // delayMillis counts from this call on the uptime clock. A value of zero or less
                // makes the task due at once, so it runs after the messages already due.
                getHandler().postDelayed(() -> runDelayedTask(task), delayMillis);
            } else {
                ipChange.ipc$dispatch("e6e4cf2b", new Object[]{this, task, new Long(delayMillis)});
            }
        }
    }
}
