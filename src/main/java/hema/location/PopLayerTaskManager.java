package hema.location;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tasks waiting on a page's web layer (by its data key), with the listener told when the layer
 * finishes or fails; clear drops the page's tasks untold.
 */
public final class PopLayerTaskManager {

    private static final PopLayerTaskManager INSTANCE = new PopLayerTaskManager();

    private final Map<Activity, Map<String, Listener>> tasks = new WeakHashMap<>();

    public static PopLayerTaskManager getInstance() {
        return INSTANCE;
    }

    public void schedule(String popDataKey, Activity activity, Listener listener) {
        Map<String, Listener> pageTasks = tasks.get(activity);
        if (pageTasks == null) {
            pageTasks = new HashMap<>();
            tasks.put(activity, pageTasks);
        }
        pageTasks.put(popDataKey, listener);
    }

    public void clear(Activity activity) {
        tasks.remove(activity);
    }

    public interface Listener {
        void onFinish();

        void onFail(String error, String msg);
    }
}
