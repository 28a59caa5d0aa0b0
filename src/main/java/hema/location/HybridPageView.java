/*
 * Extends the page host contract with title, title bar, navigation bar, refresh and state-clearing
 * operations.
 */
package hema.location;

import com.garroto.hippo.hybrid.HybridPageHost;
import com.garroto.hippo.hybrid.webview.view.WebViewNavigationBar;

public interface HybridPageView extends HybridPageHost {

    void updateTitle(String title, String iconUrl);

    void setTitleBarVisible(boolean status);

    void setNavBarVisible(boolean status);

    WebViewNavigationBar getNavigationBar();

    void refresh();

    void clearState();

}
