package com.garroto.hippo.poplayer;

import com.alibaba.fastjson.JSONObject;

/**
 * The web layer shown over a page (PopLayer): what its page asks the app to do, and the answer it
 * gets back.
 */
public final class PopLayerWebView {

    private PopLayerWebView() {
    }

    /** Receives the layer page's actions by name. */
    public interface Listener {
        void onAction(String actionName, JSONObject params, ResultCallback resultCallback);
    }

    /** The answer handed back to the layer page. */
    public interface ResultCallback {
        void onSuccess(JSONObject result);

        void onError(String reason);
    }
}
