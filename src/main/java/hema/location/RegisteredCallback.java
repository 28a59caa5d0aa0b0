/*
 * Adapts a Task to ActivityStack's app-state callbacks: a foreground event runs the task, and a
 * background event does nothing unless the $ipChange hook is set. CallbackManagerHolder makes one
 * per registered task and keeps it so that same listener can be removed later.
 */
package hema.location;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public final class RegisteredCallback extends ActivityStack implements ActivityStack.AppStateListener {
    public static transient volatile IpChange $ipChange;
    public final Task task;

    public RegisteredCallback(Task task) {
        this.task = task;
    }

    @Override
    public void onForeground() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.task.execute();
        } else {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        }
    }

    /**
     * Always throws InstantReloadException naming the method and its hash code.
     */
    public static Object ipc$super(RegisteredCallback registeredCallback, String str, Object... objArr) throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "hm/dgc$a$a"));
    }

    @Override
    public void onBackground() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        }
    }
}
