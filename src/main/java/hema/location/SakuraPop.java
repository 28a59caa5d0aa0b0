/*
 * A popup that opens the resource's linkUrl through CouponPopupController, capped by a per-id show
 * count stored in ConfigCenter2. shouldShow compares that count with the configured maximum,
 * onPopShown increments it, and a gate denial removes it.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.growth.controller.CouponPopupController;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;

import java.util.HashMap;
import java.util.Map;

public class SakuraPop extends BasePopup {
    public static transient volatile IpChange $ipChange;

    public SakuraPop(int type) {
        super(type, "sakura_pop", "111116");
    }

    @Override
    public void show(Activity activity, @NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel data, Callback callback) {
        // A null or empty link reports not shown at once, and nothing is opened.
        if (TextUtils.isEmpty(data.linkUrl)) {
            callback.onResult(false);
            return;
        }

        Map<String, Object> bundle = new HashMap<>();
        bundle.put("url", data.linkUrl);
        bundle.put("enableHardwareAcceleration", true);
        bundle.put("pageName", "Page_Home");

        // When no activity is passed, the current one from ActivityStack is used; the callback
        // goes to the controller, which reports the outcome.
        CouponPopupController.show("201906ShowRicePudding", activity == null ? ActivityStack.getCurrentActivity() : activity,
                bundle, data, data.modalThreshold, callback);
    }

    @Override
    public boolean shouldShow() {
        if (PopupGate.isAllowed(getType())) {
            long showedCount = getShowCount();
            int maxCount = CacheKeyUtil.getCount("sakura_pop");
            // For example, with maxCount 3 the popup shows while the stored count is 0, 1 or 2 and
            // stops at 3; a negative maximum never shows.
            if (maxCount >= 0) {
                return showedCount < maxCount;
            }
            return false;
        }
        // When the gate denies, the stored count is cleared, so counting starts again from zero
        // once the gate allows.
        clearShowCount();
        return false;
    }

    /**
     * Each popup id gets its own counter key.
     */
    private String getShowKey() {
        return "popshow" + getId();
    }

    private int getShowCount() {
        return ConfigCenter2.getInstance().getInt("com.garroto.hippo.mine", getShowKey(), 0);
    }

    /**
     * Reads the stored count (0 when absent) and writes back that value plus one.
     */
    private void incrementShowCount() {
        int count = getShowCount();
        ConfigCenter2.getInstance().putInt("com.garroto.hippo.mine", getShowKey(), ++count);
    }

    private void clearShowCount() {
        ConfigCenter2.getInstance().remove("com.garroto.hippo.mine", getShowKey());
    }

    /**
     * Increments after the base handling, so the next shouldShow sees this show.
     */
    @Override
    public void onPopShown(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel data) {
        super.onPopShown(data);
        incrementShowCount();
    }
}
