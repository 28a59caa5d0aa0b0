package hema.location;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.poplayer.PopLayerWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The web layers (PopLayer) shown over each page, by their data key: the layer's page hands its
 * actions to the listener the app gave when it showed the layer; dismiss removes the page's
 * layers.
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

    public boolean isShowing(Activity activity, String popDataKey) {
        Map<String, PopLayerWebView.Listener> pageLayers = layers.get(activity);
        return pageLayers != null && pageLayers.containsKey(popDataKey);
    }

    /** An action from the layer's page; false when no such layer is up. */
    public boolean dispatchAction(Activity activity, String popDataKey, String actionName, JSONObject params,
            PopLayerWebView.ResultCallback resultCallback) {
        Map<String, PopLayerWebView.Listener> pageLayers = layers.get(activity);
        PopLayerWebView.Listener listener = pageLayers == null ? null : pageLayers.get(popDataKey);
        if (listener == null) {
            return false;
        }
        listener.onAction(actionName, params, resultCallback);
        return true;
    }

    public void dismiss(Activity activity) {
        layers.remove(activity);
    }
}
