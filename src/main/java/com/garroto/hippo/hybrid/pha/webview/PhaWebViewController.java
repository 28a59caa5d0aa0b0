package com.garroto.hippo.hybrid.pha.webview;

import com.garroto.hippo.hybrid.HybridPageController;

/** A web container of a PHA page, which draws its own navigation bar and runs the host's scripts. */
public interface PhaWebViewController extends HybridPageController {

    void setNavigationHidden(boolean hidden);

    void evaluateJavaScript(String script);
}
