/*
 * Holds one shared TaskDispatcher that turns an Action2 callback into a named task and hands it to
 * TaskExecutor, through execute, executeDelayed or postTaskImmediate. Each post first asks the
 * shared name factory for a fresh thread name, then wraps the action in ImmediateTask, DelayedTask
 * or FrontTask. When the static $ipChange hook is set, each method passes its arguments to
 * ipc$dispatch and skips its own body.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.virtual_thread.face.e;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class AsyncRunner {
    public static transient volatile IpChange $ipChange;

    /**
     * Name source for all three post methods, reached through getThreadNameFactory so the hook can
     * substitute another.
     */
    @NotNull
    private static final e threadNameFactory = new ThreadNameFactory();
    @NotNull
    private static final TaskDispatcher dispatcher = new TaskDispatcher() {
        public static transient volatile IpChange $ipChange;

        // A null action is dropped; otherwise it runs through TaskExecutor.execute as an
        // ImmediateTask with a freshly made name.
        @Override // hema.location.TaskDispatcher
        public void post(Action2<Unit> action) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("6a8b7eb9", new Object[]{this, action});
            } else if (action != null) {
                String newThreadName = AsyncRunner.getThreadNameFactory().newThreadName();
                TaskExecutor.execute(new ImmediateTask(action, newThreadName));
            }
        }

        // delayMillis is passed unchanged to executeDelayed as the delay. A null action is dropped.
        @Override // hema.location.TaskDispatcher
        public void postDelayed(Action2<Unit> action, long delayMillis) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("e6e4cf2b", new Object[]{this, action, new Long(delayMillis)});
            } else if (action != null) {
                String newThreadName = AsyncRunner.getThreadNameFactory().newThreadName();
                TaskExecutor.executeDelayed(new DelayedTask(action, newThreadName), delayMillis);
            }
        }

        // Same shape as post, but submits a FrontTask through TaskExecutor.postTaskImmediate.
        @Override // hema.location.TaskDispatcher
        public void postAtFront(Action2<Unit> action) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("590e853a", new Object[]{this, action});
            } else if (action != null) {
                String newThreadName = AsyncRunner.getThreadNameFactory().newThreadName();
                TaskExecutor.postTaskImmediate(new FrontTask(action, newThreadName));
            }
        }
    };

    public static final e getThreadNameFactory() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? threadNameFactory : (e) ipChange.ipc$dispatch("16ec7fab", new Object[0]);
    }

    /**
     * Returns the shared dispatcher unless the hook supplies a replacement through ipc$dispatch.
     */
    @NotNull
    public static final TaskDispatcher getDispatcher() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? dispatcher : (TaskDispatcher) ipChange.ipc$dispatch("a6fe2e98", new Object[0]);
    }
}
