/*
 * Adapts one HMWebView to the hybrid page controller: load calls go straight to the web view, show
 * and hide resume and pause it, and sendEvent fires an event in the page. The constructor and
 * prepare register the view with WebEventCenter, while reset and destroy take it out, so app-wide
 * events reach the page only between those calls. Reset stops loading and clears history but keeps
 * the view alive; destroy ends it.
 */
package com.garroto.hippo.hybrid.pha.webview;

import android.view.View;

import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.hybrid.webview.WebEventCenter;

/**
 * The embedded web container over one HMWebView: what a screen loads goes to the web view, and
 * the page receives the app's events while it is in use.
 */
public class HMWebViewController implements HybridPageController {

    private final HMWebView webView;

    public HMWebViewController(HMWebView webView) {
        this.webView = webView;
        WebEventCenter.getInstance().addWebView(webView);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void prepare() {
        // WebEventCenter keeps a set, so this adds nothing right after construction but registers
        // the view again after reset.
        WebEventCenter.getInstance().addWebView(webView);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void sendEvent(String eventName, String payload) {
        webView.fireEvent(eventName, payload);
    }

    @Override
    public void show() {
        webView.onResume();
    }

    @Override
    public void hide() {
        webView.onPause();
    }

    @Override
    public void reset() {
        WebEventCenter.getInstance().removeWebView(webView);
        webView.stopLoading();
        webView.clearHistory();
    }

    @Override
    public void destroy() {
        WebEventCenter.getInstance().removeWebView(webView);
        // Removed first, so later WebEventCenter.sendEvent calls skip the destroyed view.
        webView.destroy();
    }
}
