package hema.location;

import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.category.utils.ShopUtils;

import java.util.HashMap;
import java.util.Map;

/** Values the order pages take from the cart and shop modules, and the often-bought block's request. */
public final class HybridViewFactory {
    private HybridViewFactory() {
    }

    /** The number of goods in the cart of that cart type (0 without a cart module). */
    public static int getCartCount(int cartType) {
        return ShopUtils.getCartCount(cartType);
    }

    /** The shop ids the cart page is opened for. */
    public static String getCartParam() {
        return ShopUtils.getShopIds();
    }

    /** The recommend-feeds request of the order list's often-bought block (first page, up to 8 cards). */
    public static Map<String, Object> buildOftenBuyParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("bizType", "myOrder_oftenBuy");
        data.put("shopIds", ShopUtils.getShopIds());
        data.put("userId", HMLogin.getUserId());
        data.put("pageIndex", 1);
        data.put("pageSize", 8);
        Map<String, Object> params = new HashMap<>();
        params.put("api", "mtop.wdk.fc.recommend.feeds.commondservice");
        params.put("v", "1.0");
        params.put("data", data);
        return params;
    }
}
