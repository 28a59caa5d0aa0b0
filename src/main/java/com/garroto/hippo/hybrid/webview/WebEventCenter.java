package com.garroto.hippo.hybrid.webview;

import android.taobao.windvane.webview.IWVWebView;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Hands an event from the app or from one page to every open web page: the web container adds its
 * web view while the page is open and removes it when it closes.
 */
public class WebEventCenter {

    private static final WebEventCenter instance = new WebEventCenter();

    private final Set<IWVWebView> webViews = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<IWVWebView, Boolean>()));

    public static WebEventCenter getInstance() {
        return instance;
    }

    public void addWebView(IWVWebView webView) {
        webViews.add(webView);
    }

    public void removeWebView(IWVWebView webView) {
        webViews.remove(webView);
    }

    /** Fires the event with its JSON data in each open page. */
    public void sendEvent(String eventName, String data) {
        IWVWebView[] targets;
        synchronized (webViews) {
            targets = webViews.toArray(new IWVWebView[0]);
        }
        for (IWVWebView webView : targets) {
            webView.fireEvent(eventName, data);
        }
    }
}
