/*
 * Reads cart feature switches from OrangeConfig under the hema_cartnew namespace, each through
 * getConfig with its own key and default. A boolean switch is on only when the string is exactly
 * "true", so "TRUE", "1", " true" or null all read as off. Most default to on;
 * needForceGetPriceAndCount and needForceCloseMeasurePopup default to off. The two integer
 * switches parse the string and fall back to their default on any parse failure.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.orange.OrangeConfig;

public class CartSwitches {
    /**
     * When set, each method hands its call to this object and returns its result instead of
     * reading the config.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * defaultValue is what OrangeConfig returns when it has no value for the key, so it fixes each
     * switch's behaviour before any remote value exists.
     */
    private static String getConfig(String key, String defaultValue) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("b5178ea4", new Object[]{key, defaultValue}) : OrangeConfig.getInstance().getConfig("hema_cartnew", key, defaultValue);
    }

    public static boolean needLocationBeforeAddCart() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[0])).booleanValue();
        }
        // On by default; any stored value other than exact "true" turns it off.
        return TextUtils.equals(getConfig("need_location_before_add_cart", "true"), "true");
    }

    public static boolean needCacheExpressResult() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[0])).booleanValue();
        }
        // On by default; storing "false", or any other text, turns it off.
        return TextUtils.equals(getConfig("need_cache_express_result", "true"), "true");
    }

    public static boolean needPreLoadDiscountDetail() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5889b6e", new Object[0])).booleanValue();
        }
        // Same rule: on unless the key holds something other than "true".
        return TextUtils.equals(getConfig("need_pre_load_discount_detail", "true"), "true");
    }

    public static boolean needForceGetPriceAndCount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("596b2ef", new Object[0])).booleanValue();
        }
        // Defaults to off, so it is on only when the config explicitly holds "true".
        return TextUtils.equals(getConfig("need_force_get_price_and_count", "false"), "true");
    }

    public static boolean needTriggerPaySoDownload() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5a4ca70", new Object[0])).booleanValue();
        }
        // On by default; an empty string from config counts as off because it is not "true".
        return TextUtils.equals(getConfig("need_trigger_pay_so_download", "true"), "true");
    }

    public static boolean needCostTimeMonitor() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5b2e1f1", new Object[0])).booleanValue();
        }
        // On by default under need_cost_time_monitor.
        return TextUtils.equals(getConfig("need_cost_time_monitor", "true"), "true");
    }

    public static boolean needForceRefreshComponent() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5c0f972", new Object[0])).booleanValue();
        }
        // On by default under need_force_refresh_component.
        return TextUtils.equals(getConfig("need_force_refresh_component", "true"), "true");
    }

    public static boolean quickDeleteCartItem() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5cf10f3", new Object[0])).booleanValue();
        }
        // On by default; the key has no "need_" prefix, unlike most others here.
        return TextUtils.equals(getConfig("quick_delete_cart_item", "true"), "true");
    }

    public static boolean needCartEmptyCache() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5dd2874", new Object[0])).booleanValue();
        }
        // On by default under need_cart_empty_cache.
        return TextUtils.equals(getConfig("need_cart_empty_cache", "true"), "true");
    }

    public static boolean needCloseEventHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5eb3ff5", new Object[0])).booleanValue();
        }
        // On by default under need_close_event_handler.
        return TextUtils.equals(getConfig("need_close_event_handler", "true"), "true");
    }

    public static boolean needBuyPreLoad() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5f95776", new Object[0])).booleanValue();
        }
        // On by default under need_buy_pre_load.
        return TextUtils.equals(getConfig("need_buy_pre_load", "true"), "true");
    }

    public static boolean needJumpSameFooter() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6076ef7", new Object[0])).booleanValue();
        }
        // On by default under need_jump_same_footer.
        return TextUtils.equals(getConfig("need_jump_same_footer", "true"), "true");
    }

    public static boolean needCollectControl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6158678", new Object[0])).booleanValue();
        }
        // On by default under need_collect_control.
        return TextUtils.equals(getConfig("need_collect_control", "true"), "true");
    }

    public static boolean protocolSimplifyEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6239df9", new Object[0])).booleanValue();
        }
        // Read by CartParams.fillRequestParams, which sends protocolSimplify "1" when this is on
        // and "0" when it is off.
        return TextUtils.equals(getConfig("enable_protocol_simplify", "true"), "true");
    }

    public static boolean needRewriteShowPopup() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("631b57a", new Object[0])).booleanValue();
        }
        // On by default under need_rewrite_show_popup.
        return TextUtils.equals(getConfig("need_rewrite_show_popup", "true"), "true");
    }

    public static boolean needDealDataManager() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("63fccfb", new Object[0])).booleanValue();
        }
        // On by default under need_deal_data_manager.
        return TextUtils.equals(getConfig("need_deal_data_manager", "true"), "true");
    }

    public static boolean needForceMeasurePopup() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("64de47c", new Object[0])).booleanValue();
        }
        // On by default; read apart from needForceCloseMeasurePopup, so both can be on together.
        return TextUtils.equals(getConfig("need_force_measure_popup", "true"), "true");
    }

    public static boolean needForceCloseMeasurePopup() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("65bfbfd", new Object[0])).booleanValue();
        }
        // Defaults to off, like needForceGetPriceAndCount.
        return TextUtils.equals(getConfig("need_force_close_measure_popup", "false"), "true");
    }

    public static boolean needForceAddPopLastLine() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("66a137e", new Object[0])).booleanValue();
        }
        // On by default under need_force_add_pop_last_line.
        return TextUtils.equals(getConfig("need_force_add_pop_last_line", "true"), "true");
    }

    public static int popupDelayTime() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("6782aee", new Object[0])).intValue();
        }
        String value = getConfig("popup_delay_time", "200");
        try {
            // Parsed as a plain decimal int: "350" gives 350, while "abc", "3.5", " 350", null or
            // a value above 2147483647 throws and yields 200.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 200;
        }
    }

    public static boolean forceUpdateBizOftenBuyFragment() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6864280", new Object[0])).booleanValue();
        }
        // On by default under force_update_biz_often_buy_fragment.
        return TextUtils.equals(getConfig("force_update_biz_often_buy_fragment", "true"), "true");
    }

    public static boolean makeupFloatOnlyCartPage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6945a01", new Object[0])).booleanValue();
        }
        // On by default under makeup_float_only_cart_page.
        return TextUtils.equals(getConfig("makeup_float_only_cart_page", "true"), "true");
    }

    public static boolean submitInterceptEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6a27182", new Object[0])).booleanValue();
        }
        // On by default under enable_submit_intercept.
        return TextUtils.equals(getConfig("enable_submit_intercept", "true"), "true");
    }

    public static int makeupFloatViewStyle() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("6b088f2", new Object[0])).intValue();
        }
        // Same parsing as popupDelayTime, with 997 as both config default and fallback; a negative
        // value such as "-1" parses and is returned unchanged.
        String value = getConfig("makeup_float_view_style", "997");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 997;
        }
    }
}
