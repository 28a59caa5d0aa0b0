/*
 * Routes string messages to SkeletonHelper listeners by message type. One shared instance keeps a
 * lazily created map from type to listener list. register and unregister walk a list of types and
 * add or remove the same listener under each one, and dispatchMessage calls onMessage on every
 * listener filed under the given type. Registering the same listener twice for a type adds it
 * twice, so it is called twice per message; each removal takes out one occurrence. The map and
 * lists are a plain HashMap and ArrayList with no locking.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.push.SkeletonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDispatcher {
    public static transient volatile IpChange $ipChange;
    /**
     * Created when the class loads, so getInstance normally returns it without entering the lock.
     */
    private static MessageDispatcher instance = new MessageDispatcher();
    /**
     * This empty array serves only as the monitor object for getInstance.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Null until the first successful addListener creates it.
     */
    private HashMap<String, List<SkeletonHelper>> listeners;

    public static MessageDispatcher getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (MessageDispatcher) ipChange.ipc$dispatch("a6fe8ff4", new Object[0]);
        }
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    public void register(SkeletonHelper listener, List<String> types) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("9abc9035", new Object[]{this, listener, types});
            return;
        }
        // When the types list counts as empty, nothing is registered.
        if (CollectionUtils.isEmpty(types)) {
            return;
        }
        if (listener != null) {
            for (String type : types) {
                addListener(type, listener);
            }
        }
    }

    public void unregister(SkeletonHelper listener, List<String> types) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("d4873214", new Object[]{this, listener, types});
            return;
        }
        if (CollectionUtils.isEmpty(types)) {
            return;
        }
        if (listener != null) {
            for (String type : types) {
                removeListener(type, listener);
            }
        }
    }

    private void addListener(String type, SkeletonHelper listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("30a79d3a", new Object[]{this, type, listener});
            return;
        }
        // Empty type names and null listeners are ignored.
        if (!TextUtils.isEmpty(type) && listener != null) {
            if (this.listeners == null) {
                this.listeners = new HashMap<>();
            }
            // An existing type gets the listener appended; a new type gets a fresh one-element
            // list.
            if (this.listeners.containsKey(type)) {
                this.listeners.get(type).add(listener);
                return;
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(listener);
            this.listeners.put(type, arrayList);
        }
    }

    private void removeListener(String type, SkeletonHelper listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("22514359", new Object[]{this, type, listener});
            return;
        }
        // A type's list is kept even after its last listener is removed; dispatchMessage then just
        // iterates nothing.
        if (!TextUtils.isEmpty(type)) {
            if (listener == null) {
                return;
            }
            HashMap<String, List<SkeletonHelper>> hashMap = this.listeners;
            if (hashMap == null) {
                return;
            }
            if (hashMap.containsKey(type)) {
                this.listeners.get(type).remove(listener);
            }
        }
    }

    public void dispatchMessage(String type, String message) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, type, message});
            return;
        }
        // Returns early when no listener has been added yet.
        if (CollectionUtils.isEmpty(this.listeners)) {
            return;
        }
        if (this.listeners.containsKey(type)) {
            // Iterating over a copy lets a listener register or unregister inside onMessage
            // without a ConcurrentModificationException in this loop.
            for (SkeletonHelper listener : new ArrayList<>(this.listeners.get(type))) {
                listener.onMessage(message);
            }
        }
    }
}
