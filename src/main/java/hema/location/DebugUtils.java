package hema.location;

/**
 * Whether the detail page shows a preview (opened with preview=true): a preview shows the data but
 * skips the floating windows, favourites, subscriptions and tracking. Also keeps whether the last
 * data came from the cache.
 */
public class DebugUtils {
    private static boolean previewMode;
    private static boolean dataFromCache;

    /** Told how a detail load went. */
    public interface DetailCallback {
        void onSuccess(boolean isCache);

        void onFailure(boolean isCache);

        void onParseError(mtopsdk.mtop.domain.MtopResponse response);
    }

    public static void setPreviewMode(boolean preview) {
        previewMode = preview;
    }

    public static boolean isPreviewMode() {
        return previewMode;
    }

    public static boolean isDebugMode() {
        return previewMode;
    }

    public static boolean isDebug() {
        return previewMode;
    }

    public static boolean shouldSkipEvent() {
        return previewMode;
    }

    public static void markDataLoaded(boolean isCache) {
        dataFromCache = isCache;
    }

    public static boolean isDataFromCache() {
        return dataFromCache;
    }
}
