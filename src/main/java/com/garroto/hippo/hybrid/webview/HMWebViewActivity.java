package com.garroto.hippo.hybrid.webview;

import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hybrid.HybridPageHost;
import com.quadaren.txd.retail.R;

/**
 * The app's web container: the page's URL comes as the intent's data (the navigation's fallback
 * sends http/https URLs here). A title bar shows the page's title; back goes back in the page's
 * history first, then closes the screen. Extras read by the bridge plugins: "web_nav_timestamp",
 * "is_first_webview_open".
 */
public class HMWebViewActivity extends TrackFragmentActivity implements HybridPageHost {

    private WVUCWebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent() == null ? null : getIntent().getDataString();
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_hm_webview);
        titleView = findViewById(R.id.hm_webview_title);
        findViewById(R.id.hm_webview_back).setOnClickListener(v -> onBackPressed());

        webView = new WVUCWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setPageTitle(title);
            }
        });
        FrameLayout container = findViewById(R.id.hm_webview_container);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebEventCenter.getInstance().addWebView(webView);
        webView.loadUrl(url);
    }

    public WVUCWebView getWebView() {
        return webView;
    }

    /** The title bar's text; a page without a title leaves the bar as it was. */
    public void setPageTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            WebEventCenter.getInstance().removeWebView(webView);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public View getCartTabView() {
        return null;
    }
}
