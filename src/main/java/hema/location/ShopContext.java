/*
 * Resolves shop ids, location ids, cart figures and search experiment values from services looked
 * up at runtime, and returns 0, empty text or null when a service or value is missing. The current
 * shop id comes from AppContextHolder.shopId and falls back to the location provider's shop list;
 * both accept comma-separated lists and keep only the first id.
 */
package hema.location;

import com.ali.adapt.api.ServiceLocator;
import android.text.TextUtils;

import com.ali.adapt.api.a_2;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.smartengine.HMSmartEngineClient;

/**
 * 店铺上下文服务
 */
public class ShopContext {
    
    /**
     * 获取当前shopId
     */
    public static long getShopId() {
        String shopParam = AppContextHolder.shopId;
        long shopId = 0;
        if (!TextUtils.isEmpty(shopParam)) {
            try {
                // "123,456" gives 123; a value that fails to parse leaves 0, which triggers the
                // default lookup, and 0 is returned if that also fails.
                shopId = shopParam.contains(",") ? parseShopId(shopParam) : Long.parseLong(shopParam);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return shopId != 0 ? shopId : getDefaultShopId();
    }

    /**
     * 获取用户地址的shopIds
     */
    public static String getShopIdsByUserAddr() {
        // With no registered provider, an empty string is returned instead of null.
        ILocationProvider provider = a_2.a().a(ILocationProvider.class);
        if (provider != null) {
            return provider.getShopIdsByUserAddr();
        }
        return "";
    }

    /**
     * 获取默认shopId
     */
    public static long getDefaultShopId() {
        try {
            // This lookup goes through ServiceLocator rather than a_2, and any exception from it
            // or from parsing gives 0.
            ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
            if (provider != null) {
                return parseShopId(provider.getShopIds());
            }
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }

    /**
     * 获取定位的locationIds
     */
    public static String getLocationIdsByGeoLoc() {
        ILocationProvider provider = a_2.a().a(ILocationProvider.class);
        if (provider != null) {
            return provider.getLocationIdsByGeoLoc();
        }
        return "";
    }

    /**
     * 获取购物车商品数量
     */
    public static int getCartItemCount(int n, long shopId) {
        ICartProvider provider = a_2.a().a(ICartProvider.class);
        if (provider != null) {
            // n and shopId are passed through unchanged; with no cart provider the count is 0 and
            // the summary is empty.
            return provider.getCartItemCount(n, shopId);
        }
        return 0;
    }

    /**
     * 获取购物车汇总信息
     */
    public static String getCartSummary(int n, long shopId) {
        ICartProvider provider = a_2.a().a(ICartProvider.class);
        if (provider != null) {
            return provider.getCartSummary(n, shopId);
        }
        return "";
    }

    /**
     * 获取搜索词实验值
     */
    public static String getSearchWordExperiment() {
        return getExperimentValue("searchWord");
    }

    /**
     * 获取点击实验值
     */
    public static String getItemClickExperiment() {
        return getExperimentValue("itemClickForSearch");
    }

    /**
     * 获取加购实验值
     */
    public static String getItemAddCartExperiment() {
        return getExperimentValue("itemAddCartForSearch");
    }

    /**
     * 获取实验值
     */
    public static String getExperimentValue(String key) {
        try {
            HMSmartEngineClient engine = HMSmartEngineClient.INSTANCE;
            // The value is read from experiment "hm_user_behavior"; it must parse to a JSON object
            // that holds an array under the same key.
            String raw = engine.getExperimentItemValue("hm_user_behavior", key);
            if (TextUtils.isEmpty(raw)) {
                return null;
            }
            Object parsed = FeatureQueryParser.parseFeatureString(raw);
            if (!(parsed instanceof JSONObject)) {
                return null;
            }
            Object list = ((JSONObject) parsed).get(key);
            if (!(list instanceof JSONArray)) {
                return null;
            }
            // Elements are joined with commas, so [11,12] gives "11,12"; an empty array gives "",
            // while any mismatch or exception above gives null.
            StringBuilder sb = new StringBuilder();
            for (Object item : (JSONArray) list) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item);
            }
            return sb.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    private static long parseShopId(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        // Only the first comma-separated entry is parsed, so ",5" throws because that entry is
        // empty; both callers catch the exception.
        return Long.parseLong(str.split(",")[0]);
    }
}
