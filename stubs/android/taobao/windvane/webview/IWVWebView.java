// Stand-in for the web container's IWVWebView: the WebView that JS-bridge plugins and callbacks talk to.
package android.taobao.windvane.webview;

import android.content.Context;

public interface IWVWebView {

    Context getContext();

    String getUrl();

    void loadUrl(String url);

    /** Sends an event with its JSON data to the page. */
    void fireEvent(String event, String data);
}
