/*
 * Owns the single CallbackManager that ties each registered Task to ActivityStack app-state events
 * through a RegisteredCallback listener; getCallbackManager returns it unless the $ipChange hook
 * supplies another.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class CallbackManagerHolder {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private static final CallbackManager callbackManager = new CallbackManager() {
        public static transient volatile IpChange $ipChange;
        // Maps each registered Task to the listener made for it, so unregister can find that exact
        // listener; insertion order is kept.
        private final Map<Task, ActivityStack.AppStateListener> listeners = new LinkedHashMap();

        // Wraps the task in a new RegisteredCallback, records it, then adds it to ActivityStack;
        // registering the same task twice replaces its map entry but passes a second listener to
        // ActivityStack.addListener.
        @Override // hema.location.CallbackManager
        public void register(@NotNull Task task) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                RegisteredCallback registeredCallback = new RegisteredCallback(task);
                this.listeners.put(task, registeredCallback);
                ActivityStack.addListener((ActivityStack.AppStateListener) registeredCallback);
                return;
            }
            ipChange.ipc$dispatch("688c8d9d", new Object[]{this, task});
        }

        // A task that was never registered is ignored; otherwise its recorded listener is removed
        // from ActivityStack.
        @Override // hema.location.CallbackManager
        public void unregister(@NotNull Task task) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                if (this.listeners.keySet().contains(task)) {
                    ActivityStack.removeListener(this.listeners.get(task));
                    return;
                }
                return;
            }
            ipChange.ipc$dispatch("570f941e", new Object[]{this, task});
        }
    };

    @NotNull
    public static final CallbackManager getCallbackManager() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? callbackManager : (CallbackManager) ipChange.ipc$dispatch("a6fe3104", new Object[0]);
    }
}
