// Stand-in for the JS bridge's WVCallBackContext: records the plugin's answer (success or error with
// its WVResult) for the bridge call, and passes events on to the WebView.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {

    private final IWVWebView webView;
    private WVResult result;
    private Boolean succeeded;

    public WVCallBackContext(IWVWebView webView) {
        this.webView = webView;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(String json) {
        answer(true, parse(json, WVResult.SUCCESS));
    }

    public void success(WVResult value) {
        value.setResult(WVResult.SUCCESS);
        answer(true, value);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(String json) {
        answer(false, parse(json, WVResult.FAIL));
    }

    public void error(WVResult value) {
        answer(false, value);
    }

    public void fireEvent(String event, String data) {
        if (webView != null) {
            webView.fireEvent(event, data);
        }
    }

    /** The recorded answer, or null while the plugin has not answered. */
    public WVResult getResult() {
        return result;
    }

    /** True after success, false after error, null before any answer. */
    public Boolean isSucceeded() {
        return succeeded;
    }

    private void answer(boolean ok, WVResult value) {
        succeeded = ok;
        result = value;
    }

    /** A JSON object string becomes the result's data; any other text is kept under "msg". */
    private static WVResult parse(String text, String code) {
        WVResult value = new WVResult(code);
        if (text == null) {
            return value;
        }
        try {
            value.setData(new org.json.JSONObject(text));
        } catch (org.json.JSONException e) {
            value.addData("msg", text);
        }
        return value;
    }
}
