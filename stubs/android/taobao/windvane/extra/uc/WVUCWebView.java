// Stand-in for the web container's WVUCWebView: the web engine's WebView (a plain android WebView)
// that loads the URL it is given and hands page events and JS objects to the page.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;

import org.json.JSONObject;

public class WVUCWebView extends com.uc.webview.export.WebView implements IWVWebView {

    private static boolean useSystemWebView;

    /** Callback of isPageEmpty with the script's result. */
    public interface a_2 {
        void a(String result);
    }

    public WVUCWebView(Context context) {
        super(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setUseSystemWebView(boolean use) {
        useSystemWebView = use;
    }

    public static boolean getUseSystemWebView() {
        return useSystemWebView;
    }

    public void addJsObject(String name, Object object) {
        addJavascriptInterface(object, name);
    }

    @Override
    public void fireEvent(String event, String data) {
        String detail = data == null ? "{}" : data;
        evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ", {detail: " + detail + "}));", null);
    }

    /** Asks the page whether its body is empty; the callback gets "\"1\"" for an empty page. */
    public void isPageEmpty(final a_2 callback) {
        evaluateJavascript("(function(){var b=document.body;return (!b||b.innerText.trim().length===0)?'1':'0';})()",
                value -> callback.a(value));
    }
}
