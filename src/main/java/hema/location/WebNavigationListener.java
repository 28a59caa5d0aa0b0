package hema.location;

import com.garroto.hippo.hybrid.HybridPageController;

/**
 * No-op implementation of the controller's navigation listener, usable directly or as a base
 * class. The page start, finish, title and progress callbacks do nothing.
 */
public class WebNavigationListener implements HybridPageController.NavigationListener {
    @Override
    public boolean shouldOverrideUrl(String url, String host) {
        // Both boolean URL checks return false.
        return false;
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        return false;
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
