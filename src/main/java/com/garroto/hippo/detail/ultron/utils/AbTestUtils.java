package com.garroto.hippo.detail.ultron.utils;

import com.taobao.orange.OrangeConfig;

/**
 * The detail pages' experiment switches, read from the "hema_android_detail" config namespace;
 * a switch is on only when its value is exactly "true".
 */
public class AbTestUtils {
    private static final String NAMESPACE = "hema_android_detail";

    private static boolean isOn(String key) {
        return "true".equals(OrangeConfig.getInstance().getConfig(NAMESPACE, key, "false"));
    }

    /** The skeleton picture while a page loads. */
    public static boolean isEnabled() {
        return isOn("detailSkeletonEnable");
    }

    /** After an add to cart the mini detail page reloads for new recommendations. */
    public static boolean isMiniRecommendEnabled() {
        return isOn("miniRecommendEnable");
    }

    /** The recommendations under the item page load only once the page is scrolled near them. */
    public static boolean isRecommendLazyLoad() {
        return isOn("isRecommendLazyLoad");
    }

    /** The item page's top bar offers search. */
    public static boolean isSearchOpen() {
        return isOn("detailSearchOpen");
    }

    /** Sends the item page's experiment buckets (the smart engine's global params) with its page properties. */
    public static void updateTrackInfo(android.app.Activity activity) {
        track(activity, "detail");
    }

    /** The same for the banner's experiment. */
    public static void updateBannerTrackInfo(android.app.Activity activity) {
        track(activity, "banner");
    }

    private static void track(android.app.Activity activity, String key) {
        com.garroto.hippo.smartengine.model.ExperimentItem item = com.garroto.hippo.smartengine.HMSmartEngineClient.INSTANCE
                .getExperimentItem("hm_detail_ab", key, com.garroto.hippo.smartengine.ExperimentTypeEnum.TYPE_GLOBAL);
        java.util.Map<String, String> params = item == null ? null : item.hmGlobalParam;
        if (params != null && !params.isEmpty()) {
            hema.location.UtTracker.updatePageProperties(activity, "Page_Detail", params);
        }
    }
}
