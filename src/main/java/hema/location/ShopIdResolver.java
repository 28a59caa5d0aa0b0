package hema.location;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;

/**
 * The shops a cart is shown for: the page's shopid/shopIds parameter (extra or URL query), else
 * the shops the location provider decided for the user's position.
 */
public class ShopIdResolver {

    private static String param(Intent intent, String... names) {
        if (intent == null) {
            return null;
        }
        for (String name : names) {
            String value = intent.getStringExtra(name);
            if (TextUtils.isEmpty(value) && intent.getData() != null && intent.getData().isHierarchical()) {
                Uri uri = intent.getData();
                value = uri.getQueryParameter(name);
            }
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** The shop ids the page names; null when it names none. */
    public static String getShopIds(Intent intent) {
        return param(intent, "shopIds", "shopid", "shopId");
    }

    /** The cart's source: the page's shops, else the located shops. */
    public static String resolveSourceId(Intent intent) {
        String shopIds = getShopIds(intent);
        return TextUtils.isEmpty(shopIds) ? getLocShopIds(0, 0) : shopIds;
    }

    /** The located shops (for a cart type and scene; every cart uses the same location). */
    public static String getLocShopIds(int cartType, int scene) {
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        return provider == null ? "" : provider.getShopIds();
    }
}
