package com.garroto.hippo.hybrid;

import android.view.View;

/**
 * A web container a screen embeds: its web view, what it loads, and events sent into the page.
 * A screen showing one (HybridPageContainer) hands it out through getHybridContainer.
 */
public interface HybridPageController {

    /** Told of the page's navigation; the URL hooks return true when they handled the URL. */
    interface NavigationListener {
        boolean shouldOverrideUrl(String url, String host);

        boolean shouldInterceptUrl(String url);

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onReceivedTitle(String title);

        void onProgressChanged(int progress);
    }

    /** The web view, to be added to the screen. */
    View getView();

    /** Readies a reused container for new content. */
    void prepare();

    void loadUrl(String url);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /** Sends an event with its JSON payload to the page. */
    void sendEvent(String eventName, String payload);

    /** The page comes into view. */
    void show();

    /** The page goes out of view. */
    void hide();

    /** Clears the page so the container can go back to a pool. */
    void reset();

    void destroy();
}
