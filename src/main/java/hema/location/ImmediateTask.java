/*
 * NamedTask that carries an Action2 for AsyncRunner's plain post path and invokes it when run.
 */
package hema.location;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import kotlin.Unit;

public final class ImmediateTask extends NamedTask {
    public static transient volatile IpChange $ipChange;

    public final Action2<Unit> action;

    @Override // hema.location.NamedTask
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // No null check is made; AsyncRunner builds this task only after checking the action
            // is non-null.
            this.action.invoke();
        } else {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
        }
    }

    /**
     * Always throws InstantReloadException naming the method and its hash code.
     */
    public static Object ipc$super(ImmediateTask immediateTask, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "hm/dfp$a$a"));
    }

    public ImmediateTask(Action2<Unit> action, String name) {
        super(name);
        this.action = action;
    }
}
