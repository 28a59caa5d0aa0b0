package hema.location;

import com.garroto.hippo.homepage2.model.HomeResultModel;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Hears the outcome of a home or channel page load. The home page's loader reports through
 * onDataReady, onRefreshDone, onCacheError and onNetworkError; a channel tab's loader through
 * onLoadStart, onLoadSuccess, onLoadError and onRequestError. Each does nothing unless overridden.
 */
public abstract class ChannelLoadCallback {
    /**
     * A destroyed listener gets no more results.
     */
    public boolean isDestroyed() {
        return !isActive();
    }

    public boolean isActive() {
        return true;
    }

    /**
     * A load finished; didReload tells whether the list must be reloaded.
     */
    public void onRefreshDone(boolean didReload) {
    }

    /**
     * The cached page could not be used: type 0 no data, 1 network, 3 no service here.
     */
    public void onCacheError(int type, String error) {
    }

    public void onNetworkError(int type, MtopResponse response, String error, int cachePolicy) {
    }

    /**
     * A page is ready; error is empty for usable data.
     */
    public void onDataReady(int cachePolicy, MtopResponse response, HomeResultModel data, String error,
                            boolean fromCache) {
    }

    public void onLoadStart(boolean showRefreshAnim) {
    }

    public void onLoadSuccess(int requestType, MtopResponse response, HomeResultModel model, String tabId,
                              boolean refresh) {
    }

    public void onLoadError(int errorType, String error) {
    }

    public void onRequestError(int requestType, MtopResponse response, String error, int retCode) {
    }
}
