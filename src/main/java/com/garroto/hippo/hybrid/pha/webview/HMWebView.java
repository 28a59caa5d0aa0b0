package com.garroto.hippo.hybrid.pha.webview;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

/**
 * The app's web view: the container's web view with JavaScript on, as the pool and the bridge
 * plugins use it.
 */
public class HMWebView extends WVUCWebView {

    public HMWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
