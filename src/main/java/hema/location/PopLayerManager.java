package hema.location;

import android.app.Activity;

import com.garroto.hippo.poplayer.PopLayerWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The web layers (PopLayer) shown over each page, by their data key, with the listener the app gave
 * for the layer page's actions; dismiss removes the page's layers.
 */
public final class PopLayerManager {

    private static final PopLayerManager INSTANCE = new PopLayerManager();

    private final Map<Activity, Map<String, PopLayerWebView.Listener>> layers = new WeakHashMap<>();

    public static PopLayerManager getInstance() {
        return INSTANCE;
    }

    public void showLayer(String popDataKey, Activity activity, PopLayerWebView.Listener listener) {
        Map<String, PopLayerWebView.Listener> pageLayers = layers.get(activity);
        if (pageLayers == null) {
            pageLayers = new HashMap<>();
            layers.put(activity, pageLayers);
        }
        pageLayers.put(popDataKey, listener);
    }

    public void dismiss(Activity activity) {
        layers.remove(activity);
    }
}
