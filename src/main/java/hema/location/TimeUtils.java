package hema.location;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * Checkout helpers: the parameters every order build carries (location, app, extra), the
 * business types with their own rules (gift orders, shop activities), and the cart's tracking
 * parameters handed to the checkout.
 */
public final class TimeUtils {
    private static final Map<String, String> cartUtParams = new HashMap<>();
    private static boolean recommendOpen;

    private TimeUtils() {
    }

    /** The address and shops the order is built for; a given buy param names the items. */
    public static void appendLocationParams(JSONObject params, ILocationProvider provider, boolean withShops, String buyParam) {
        if (params == null || provider == null) {
            return;
        }
        Map<String, Object> location = provider.getAddressParams();
        if (location != null) {
            for (Map.Entry<String, Object> entry : location.entrySet()) {
                if (!params.containsKey(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (withShops && !params.containsKey("shopIds") && !TextUtils.isEmpty(provider.getShopIds())) {
            params.put("shopIds", provider.getShopIds());
        }
        if (!TextUtils.isEmpty(buyParam) && !params.containsKey("buyParam")) {
            params.put("buyParam", buyParam);
        }
    }

    /** The client and user the order is built for. */
    public static void appendCommonParams(JSONObject params) {
        if (params == null) {
            return;
        }
        params.put("client", "android");
        params.put("userId", String.valueOf(HMLogin.getUserId()));
    }

    /** The checkout's own switches (the delivery-time recommendation). */
    public static void appendExtraParams(JSONObject params) {
        if (params != null) {
            params.put("recommendOpen", String.valueOf(recommendOpen));
        }
    }

    /** The user turned the delivery-time recommendation on or off; later builds carry it. */
    public static void onRecommendSwitch(boolean open) {
        recommendOpen = open;
    }

    /** An intent that opens the checkout: the cart's tracking parameters are taken from it. */
    public static void prepareIntent(Intent intent) {
        cartUtParams.clear();
        String cartIds = intent == null ? null : intent.getStringExtra("cartIds");
        if (!TextUtils.isEmpty(cartIds)) {
            cartUtParams.put("cartIds", cartIds);
        }
    }

    public static Map<String, String> getCartUtParams() {
        return new HashMap<>(cartUtParams);
    }

    /** A gift order (sent to a friend's address). */
    public static boolean isGiftBiz(String bizType) {
        return bizType != null && bizType.toLowerCase().contains("gift");
    }

    /** A shop activity whose order goes to the shops serving the address. */
    public static boolean isServiceableShopActivity(String bizType) {
        return !TextUtils.isEmpty(bizType) && !isGiftBiz(bizType);
    }
}
