/*
 * Keeps one process-wide map from each entry key of a registered PatchMeta to the PatchMeta that
 * owns that key. Every read and write locks on the map itself.
 */
package hema.location;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PatchRegistry {

    /**
     * The holder class is initialised on the first getInstance call, which builds the single
     * instance exactly once.
     */
    private static final class InstanceHolder {
        static final PatchRegistry instance = new PatchRegistry();
    }

    private final Map<String, PatchMeta> registry = new HashMap<>();

    private PatchRegistry() { }

    public  static PatchRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void register(PatchMeta patchMeta) {
        if (patchMeta == null) {
            return;
        }
        synchronized (registry) {
            // Each key is decided on its own, so one PatchMeta can win some keys and lose others,
            // and on equal versions the later registration replaces the earlier. Example: A
            // (version 2, keys x,y) then B (version 3, keys y,z) gives x→A, y→B, z→B.
            for (String key : patchMeta.getEntries().keySet()) {
                PatchMeta temp = registry.get(key);
                if (temp != null) {
                    // keep the entry with the higher version
                    if (patchMeta.getVersion() >= temp.getVersion()) {
                        registry.put(key, patchMeta);
                    }
                } else {
                    registry.put(key, patchMeta);
                }
            }
        }
    }

    /**
     * A null or empty key returns null without taking the lock.
     */
    public PatchMeta get(String packageVersionName) {
        if (TextUtils.isEmpty(packageVersionName)) {
            return null;
        }
        synchronized (registry) {
            return registry.get(packageVersionName);
        }
    }

    public void clear() {
        synchronized (registry) {
            registry.clear();
        }
    }
}
