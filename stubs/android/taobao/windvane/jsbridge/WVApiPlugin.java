// Stand-in for the JS bridge's plugin base class: WVPluginManager initializes a plugin with its
// context and WebView and calls execute(action, params, callback) for each bridge call.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {

    protected Context mContext;
    protected IWVWebView mWebView;
    /** True from initialize until onDestroy. */
    protected boolean isAlive;

    public void initialize(Context context, IWVWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
        this.isAlive = true;
    }

    /** Handles one bridge call; returns false when the action is not this plugin's. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        isAlive = false;
    }
}
