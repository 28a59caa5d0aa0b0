package com.garroto.hippo.launcher.init;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the launch managers: keeps their init steps by name, builds the step that starts them and
 * runs work after them.
 */
public abstract class LaunchTask {

    private final Map<String, InitTask> tasks = new LinkedHashMap<>();

    public void registerTask(String name, InitTask task) {
        tasks.put(name, task);
    }

    /**
     * Null for a name that was never registered.
     */
    public InitTask getTask(String name) {
        return tasks.get(name);
    }

    public InitTask createLaunchTask(Application application) {
        return createInitChain(application);
    }

    /**
     * The registered steps chained in registration order; null when none is registered.
     */
    public InitTask createInitChain(Application application) {
        InitTask head = null;
        InitTask tail = null;
        for (InitTask task : tasks.values()) {
            if (head == null) {
                head = task;
            } else {
                tail.next(task);
            }
            tail = task;
        }
        return head;
    }

    public void postTask(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
