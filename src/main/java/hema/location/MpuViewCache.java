package hema.location;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** Card views of the MPU tab kept by key, so a card drawn once is not made again; released with the tab. */
public class MpuViewCache {
    private final Map<String, View> views = new HashMap<>();

    public View get(String key) {
        return views.get(key);
    }

    public void put(String key, View view) {
        views.put(key, view);
    }

    public void release() {
        views.clear();
    }
}
