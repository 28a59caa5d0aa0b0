/*
 * Singleton TaskDispatcher that forwards post, postDelayed and postAtFront to
 * AsyncRunner.getDispatcher(), so actions end up wrapped as named tasks and handed to
 * TaskExecutor; a null action is forwarded and then dropped by AsyncRunner's default dispatcher.
 * When set, the $ipChange hook receives each call through ipc$dispatch, with delayMillis boxed as
 * a Long.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultTaskDispatcher implements TaskDispatcher {
    public static transient volatile IpChange $ipChange;
    /**
     * Sole instance; no other can be built.
     */
    @NotNull
    public static final DefaultTaskDispatcher instance = new DefaultTaskDispatcher();

    private DefaultTaskDispatcher() {
    }

    /**
     * Takes AsyncRunner's plain path through TaskExecutor.execute, unlike postAtFront, which uses
     * TaskExecutor.postTaskImmediate.
     */
    @Override // hema.location.TaskDispatcher
    public void post(@Nullable Action2<Unit> action) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            AsyncRunner.getDispatcher().post(action);
        } else {
            ipChange.ipc$dispatch("6a8b7eb9", new Object[]{this, action});
        }
    }

    @Override // hema.location.TaskDispatcher
    public void postDelayed(@Nullable Action2<Unit> action, long delayMillis) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // delayMillis is forwarded unchanged as the delay.
            AsyncRunner.getDispatcher().postDelayed(action, delayMillis);
        } else {
            ipChange.ipc$dispatch("e6e4cf2b", new Object[]{this, action, new Long(delayMillis)});
        }
    }

    @Override // hema.location.TaskDispatcher
    public void postAtFront(@Nullable Action2<Unit> action) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            AsyncRunner.getDispatcher().postAtFront(action);
        } else {
            ipChange.ipc$dispatch("590e853a", new Object[]{this, action});
        }
    }
}
