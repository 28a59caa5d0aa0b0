package com.garroto.hippo.hybrid.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The navigation bar above a hybrid page's web view.
 */
public class WebViewNavigationBar extends FrameLayout {

    public WebViewNavigationBar(Context context) {
        super(context);
    }

    public WebViewNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
