package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.cache.HMCache;
import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.growth.controller.CouponPopupController;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData.ResourcesModel;

import java.util.Map;

/**
 * A home popup kind: the pop code of the scenes it serves (the scene type in the render answer),
 * its key (show interval and limits), and how it reads, checks and shows a resource. The home
 * pop dispatcher hands each scene's resource to the kind whose pop code matches.
 */
public abstract class BasePopup {

    /** Group of the popups' show records in ConfigCenter2. */
    public static final String GROUP = "com.garroto.hippo.mine";

    protected final int type;
    protected final String popKey;
    protected final String popCode;
    private Reporter reporter;

    public BasePopup(int type, String popKey, String popCode) {
        this.type = type;
        this.popKey = popKey;
        this.popCode = popCode;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return popCode;
    }

    public boolean matchesPopCode(String code) {
        return TextUtils.equals(popCode, code);
    }

    public Reporter getReporter() {
        return reporter;
    }

    /** The resource as this kind reads it; null when there is none. */
    public ResourcesModel parseModel(ResourcesModel resourcesModel) {
        return resourcesModel;
    }

    /** Keeps what later shows need (the show interval). */
    public void cacheModel(ResourcesModel resourcesModel) {
    }

    /**
     * A resource is shown unless the kind's show interval (hours, kept by cacheModel) has not
     * passed since its last show.
     */
    public boolean canShow(ResourcesModel resourcesModel) {
        if (resourcesModel == null) {
            return false;
        }
        Integer hours = HMCache.getInstance().get(CacheKeyUtil.NAMESPACE, CacheKeyUtil.keyOf(popKey), Integer.class);
        long lastShown = ConfigCenter2.getInstance().getLong(GROUP, "popLastShown_" + popKey, 0L);
        return hours == null || lastShown == 0L || System.currentTimeMillis() - lastShown >= hours * 3600_000L;
    }

    /** Whether the kind shows at all (its gate and show count). */
    public boolean shouldShow() {
        return true;
    }

    public void show(Activity activity, ResourcesModel resourcesModel, Callback callback) {
        showPopup(activity, resourcesModel, callback);
    }

    /** The plain popup: the resource's picture with its link, over the home page. */
    public void showPopup(Activity activity, ResourcesModel resourcesModel, Callback callback) {
        View view = CouponPopupController.showPopup(activity, resourcesModel, new PopCallbackAdapter(callback), "homepage_pop");
        if (callback != null) {
            callback.onResult(view != null);
        }
    }

    /** Records the show, which starts the show interval. */
    public void onPopShown(ResourcesModel resourcesModel) {
        ConfigCenter2.getInstance().putLong(GROUP, "popLastShown_" + popKey, System.currentTimeMillis());
    }

    /** What the dispatcher hears from a popup: its result, show, clicks and close. */
    public interface Callback {
        /** Whether the popup was put up; false lets the next kind try. */
        default void onResult(boolean shown) {
        }

        default void onShowResult(boolean shown) {
            onResult(shown);
        }

        default void onShow(Activity activity, ResourcesModel resourcesModel) {
        }

        default void onExposure(Activity activity, ResourcesModel resourcesModel) {
        }

        default void onConfirm(Activity activity, PopupCallback popupCallback, ResourcesModel resourcesModel) {
        }

        default void onClose(Activity activity, ResourcesModel resourcesModel) {
        }

        default void onDismiss(Activity activity, ResourcesModel resourcesModel) {
        }

        /** Answers a web layer's action. */
        interface ResultListener {
            void onSuccess(JSONObject result);

            void onError(String reason);
        }
    }

    /** Takes over a kind's tracking when set. */
    public interface Reporter {
        void onClick(boolean close, boolean interactive);

        void onEvent(boolean close, Map<String, Object> args, boolean click);

        void onExposure(Map<String, Object> args);
    }
}
