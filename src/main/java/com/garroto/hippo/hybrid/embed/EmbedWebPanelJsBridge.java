package com.garroto.hippo.hybrid.embed;

import android.webkit.JavascriptInterface;

/**
 * The script object "WVWebPanel" of a page in the web panel: the page closes the panel, switches
 * it between its height and full height, and reads its height ratio. Calls come on the web view's
 * thread and run on the panel's main thread.
 */
public class EmbedWebPanelJsBridge {

    private final EmbedWebPanelActivity panel;

    public EmbedWebPanelJsBridge(EmbedWebPanelActivity panel) {
        this.panel = panel;
    }

    @JavascriptInterface
    public void close() {
        panel.runOnUiThread(panel::requestClose);
    }

    @JavascriptInterface
    public void toggleHeight() {
        panel.runOnUiThread(panel::togglePanelHeight);
    }

    @JavascriptInterface
    public float getHeightRatio() {
        return panel.getHeightRatio();
    }
}
