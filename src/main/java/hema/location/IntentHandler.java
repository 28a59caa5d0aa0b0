package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.navigation2.BaseTabActivity;

/**
 * Handles the deep links the launcher hands to the home page ("txdhema://main?index=0&url=..."):
 * index 0 brings the home tab forward, and a url is opened through the app's navigation when it is
 * one of the app's own (NavUtil.isNavigable, or a page on its H5 hosts); any other url is not opened.
 */
public class IntentHandler {
    private final HomeContext homeContext;

    public IntentHandler(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void handle(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        Activity activity = homeContext.getHostActivity();
        if (uri == null || activity == null || uri.isOpaque()) {
            return;
        }
        if ("0".equals(uri.getQueryParameter("index")) && activity instanceof BaseTabActivity) {
            ((BaseTabActivity) activity).switchToTab("HOME");
        }
        String url = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url) && (NavUtil.isNavigable(url) || AppLinkHandler.isH5Link(url))) {
            NavBuilder.from(activity).openString(url);
        }
    }
}
