/*
 * Fills the JSON object sent as a cart request's extra parameters with location, page, mode and
 * switch values. fillRequestParams calls fillLocationParams first, so a later put from the biz or
 * scene maps overwrites a location key of the same name. An id set through setCloseRecCId is held
 * in static state until the next fill consumes it.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.location.EditAddressPresenter;
import com.garroto.hippo.cart2.view.notice.NoticeManager;

import java.util.Locale;

public class CartParams {
    public static transient volatile IpChange $ipChange;
    // Sent with the next request only, then cleared
    private static String closeRecCId = "";

    /**
     * A null params does nothing. Every key here except channel is always written, with an empty
     * string or "0" when there is no value, so each request carries the same key set.
     */
    public static void fillRequestParams(JSONObject params, String locShopIds) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("48075352", new Object[]{params, locShopIds});
        } else if (params != null) {
            fillLocationParams(params, locShopIds);
            params.put("hiddenActivityBanner", String.valueOf(CartPageParams.isActivityBannerHidden()));
            params.putAll(CartPageParams.getBizParams());
            params.putAll(CartPageParams.getSceneParams());
            params.put("isElder", ElderModeHelper.isElderMode() ? "1" : "0");
            if (!TextUtils.isEmpty(CartHelper.getAdditionalOrderContext())) {
                params.put("additionalOrderContext", CartHelper.getAdditionalOrderContext());
            } else {
                params.put("additionalOrderContext", "");
            }
            params.put("hideNotice", NoticeManager.getInstance().getHideNotice());
            if (CartHelper.isCartPage()) {
                params.put("channel", "cart");
            }
            if (CartSwitches.protocolSimplifyEnabled()) {
                params.put("protocolSimplify", "1");
            } else {
                params.put("protocolSimplify", "0");
            }
            // Either branch writes the key; only the non-empty branch resets the pending id, so
            // the following request sends an empty string.
            if (!TextUtils.isEmpty(closeRecCId)) {
                params.put("closeRecCId", closeRecCId);
                closeRecCId = "";
                return;
            }
            params.put("closeRecCId", closeRecCId);
        }
    }

    public static void fillLocationParams(JSONObject params, String locShopIds) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("493da631", new Object[]{params, locShopIds});
        } else if (params != null) {
            // locShopIds is written whatever its value; the provider keys are skipped when no
            // ILocationProvider is registered, and gpsPoi also when there is no location info.
            params.put("locShopIds", locShopIds);
            ILocationProvider locationProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
            if (locationProvider != null) {
                params.put("poi", locationProvider.getGeoCode());
                params.put("locationIds", locationProvider.getAddressId());
                EditAddressPresenter homePageHost = locationProvider.getLocationInfo();
                if (homePageHost != null) {
                    // Locale.US keeps a dot as the decimal mark whatever the device locale, and %f
                    // gives six decimals, so 31.23 and 121.47 become "31.230000,121.470000".
                    params.put("gpsPoi", String.format(Locale.US, "%f,%f", Double.valueOf(homePageHost.getLatitude()), Double.valueOf(homePageHost.getLongitude())));
                }
            }
        }
    }

    public static void setCloseRecCId(String id) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{id});
        } else {
            closeRecCId = id;
        }
    }
}
