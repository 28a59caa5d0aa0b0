/*
 * Singleton CallbackManager that forwards register and unregister, task unchanged, to the manager
 * from CallbackManagerHolder.getCallbackManager, looked up on each call; with the $ipChange hook
 * set, both go to ipc$dispatch instead.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import org.jetbrains.annotations.NotNull;

public final class DefaultCallbackManager implements CallbackManager {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final DefaultCallbackManager instance = new DefaultCallbackManager();

    private DefaultCallbackManager() {
    }

    @Override // hema.location.CallbackManager
    public void register(@NotNull Task task) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            CallbackManagerHolder.getCallbackManager().register(task);
            return;
        }
        ipChange.ipc$dispatch("688c8d9d", new Object[]{this, task});
    }

    /**
     * Unregistering a task that was never registered reaches the holder's manager, whose default
     * ignores it.
     */
    @Override // hema.location.CallbackManager
    public void unregister(@NotNull Task task) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            CallbackManagerHolder.getCallbackManager().unregister(task);
            return;
        }
        ipChange.ipc$dispatch("570f941e", new Object[]{this, task});
    }
}
