/*
 * Wraps one WebView that is full-width and as high as its content; the constructor only uses the
 * parent's context and does not add the view to it. attachTo adds it, setContent and clear load
 * HTML text with no base URL, and release removes it from the last attached container and destroys
 * it, so nothing may use it afterwards.
 */
package hema.location;

import android.view.ViewGroup;
import android.webkit.WebView;

/** The item's HTML description shown as a web page inside the detail page's picture container. */
public class DetailImgView {
    private final WebView webView;
    private ViewGroup container;

    public DetailImgView(ViewGroup parent) {
        webView = new WebView(parent.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void attachTo(ViewGroup container) {
        this.container = container;
        container.addView(webView);
    }

    public void setContent(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void clear() {
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    public void release() {
        if (container != null) {
            container.removeView(webView);
        }
        webView.destroy();
    }
}
