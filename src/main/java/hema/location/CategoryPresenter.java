/*
 * Runs category item queries through CategoryKmpGateway for a host screen and sends results back
 * through its view callback. Each load or reload stores a new random requestId, and only a
 * response echoing the latest id reaches the callback. Successful results first update the
 * activity's tracking global parameters. Loads end in onItemsLoaded, reloads in onDataReady, and
 * failures in onLoadResult with a reload flag.
 */
package hema.location;

import android.app.Activity;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.category.utils.ActivityUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult;

import java.util.Random;

public class CategoryPresenter {

    private final CategoryHost.CategoryViewCallback callback;
    /**
     * Id of the latest load or reload; both share it, so either one supersedes a pending one.
     */
    private int requestId;

    private static final Random REQUEST_ID_RANDOM = new Random();

    public CategoryPresenter(CategoryHost.CategoryViewCallback callback) {
        this.callback = callback;
    }

    public void loadCategory(final boolean switchScrollToProduct, final KCategoryCondition condition, final boolean fromCache) {
        requestId = REQUEST_ID_RANDOM.nextInt();
        // Native ops are installed on the current activity before every query.
        CategoryNativeOpsInstaller.installNativeOps(callback.getCategoryActivity());
        CategoryKmpGateway.queryItemList(
                callback.getCategoryActivity(),
                requestId,
                condition,
                CallbackAdaptersKt.adaptBoolean(hasCache -> notifyState(switchScrollToProduct, hasCache)),
                CallbackAdaptersKt.adaptResult((reqId, success, result, message) ->
                        onLoadResult(condition, switchScrollToProduct, fromCache, reqId, success, result, message)
                )
        );
    }

    /**
     * Arguments are reordered: hasCache comes first and switchScrollToProduct is passed as
     * keepBackgroundTransparent.
     */
    private void notifyState(boolean switchScrollToProduct, boolean hasCache) {
        callback.onStateChanged(hasCache, switchScrollToProduct);
    }

    private void onLoadResult(KCategoryCondition condition,
                              boolean switchScrollToProduct,
                              boolean fromCache,
                              int reqId,
                              boolean success,
                              KCategoryItemResult result,
                              String message) {
        // A response whose echoed id differs from the latest request is dropped silently.
        if (requestId != reqId) {
            return;
        }
        if (!success) {
            callback.onLoadResult(false, message);
            return;
        }
        // A successful but null result ends without any callback.
        if (result == null) {
            return;
        }
        Activity activity = callback.getCategoryActivity();
        // A missing or finishing activity gets neither tracking updates nor UI callbacks.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Non-tracking activities use an empty page name.
        String key = activity instanceof TrackFragmentActivity
                ? ((TrackFragmentActivity) activity).getUtPageName()
                : "";
        UtTracker.updateGlobalParam(ActivityUtils.getPageObject(activity), key, result.getHmGlobalParam());
        callback.onItemsLoaded(condition.getCatId(), switchScrollToProduct, fromCache, result);
    }

    public void reloadCategory(final boolean switchScrollToProduct, final KCategoryCondition condition, final boolean fromCache) {
        requestId = REQUEST_ID_RANDOM.nextInt();
        CategoryNativeOpsInstaller.installNativeOps(callback.getCategoryActivity());
        // Reload passes notifyLoading, so cache state is not forwarded to onStateChanged.
        CategoryKmpGateway.queryItemList(
                callback.getCategoryActivity(),
                requestId,
                condition,
                CallbackAdaptersKt.adaptBoolean(CategoryPresenter::notifyLoading),
                CallbackAdaptersKt.adaptResult((reqId, success, result, message) ->
                        onReloadResult(switchScrollToProduct, condition, fromCache, reqId, success, result, message)
                )
        );
    }

    private void onReloadResult(boolean switchScrollToProduct,
                                KCategoryCondition condition,
                                boolean fromCache,
                                int reqId,
                                boolean success,
                                KCategoryItemResult result,
                                String message) {
        if (requestId != reqId) {
            return;
        }
        if (!success) {
            // true marks this failure as coming from a reload.
            callback.onLoadResult(true, message);
            return;
        }
        if (result == null) {
            return;
        }
        Activity activity = callback.getCategoryActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String key = activity instanceof TrackFragmentActivity
                ? ((TrackFragmentActivity) activity).getUtPageName()
                : "";
        UtTracker.updateGlobalParam(ActivityUtils.getPageObject(activity), key, result.getHmGlobalParam());
        callback.onDataReady(switchScrollToProduct, condition.getCatId(), result, fromCache);
    }

    // The has-cache flag is not reported while reloading.
    private static void notifyLoading(boolean hasCache) {
    }
}
