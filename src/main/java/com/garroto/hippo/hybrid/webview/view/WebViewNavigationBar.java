package com.garroto.hippo.hybrid.webview.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The navigation bar a web page host shows above its page (HybridPageView.getNavigationBar). */
public class WebViewNavigationBar extends FrameLayout {

    public WebViewNavigationBar(Context context) {
        super(context);
    }
}
