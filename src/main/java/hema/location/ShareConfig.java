/*
 * Reads share-feature settings from remote configuration and turns each raw string into the typed
 * value a caller needs: flags, numbers, JSON lists and maps, regex text and plain text. Most
 * getters name a key and a fallback text, and many catch parse failures and return a fixed value
 * or null instead. Values come through one of two paths: getShareConfig, which asks OrangeConfig
 * within the hippo_android_share group, or ConfigCenter.getConfig with that same group name. The
 * class keeps no values of its own between calls, so each call reads the setting again. When the
 * static $ipChange is set, each method passes its arguments to that object's ipc$dispatch under a
 * fixed key and returns that result without running its own body.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.share.configuration.model.Downgrade;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.utils.ShareUrlUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Configuration for share
 */
public class ShareConfig {
    public static transient volatile IpChange $ipChange;
    /**
     * Fallback for share_content_type: a JSON object from page or scene keys to content-type
     * names. getShareContentType hands it out as raw text, so callers do the parsing.
     */
    private static String defaultContentTypeJson = "{\n    \"CART_SCREEN_CAPTURE\": \"CART_SCREEN_CAPTURE\",\n    \"Page_GeoFence\": \"shop_page\",\n    \"Page_GiftCard\": \"GIFT_CARD_SHARE\",\n    \"Page_My_Store\": \"Hema_Shoplist\",\n    \"hema_activities_share\": \"Activity_Detail\",\n    \"hema_bargaining_share\": \"KANJIA_SHARE\",\n    \"hema_content_share\": \"HE_CONTENT_DETAIL\",\n    \"hema_detail_share\": \"ITEM_DETAIL\",\n    \"hema_itemdetail_share\": \"ITEM_DETAIL\",\n    \"hema_detail_collect_share\": \"ITEM_DETAIL_COLLECT\",\n    \"hema_fanscontent_share\": \"HE_FANS_DETAIL\",\n    \"hema_happyhour_share\": \"Happy_Hour\",\n    \"hema_live_program_share\": \"Live_Broadcast\",\n    \"hema_menu_share\": \"Menu\",\n    \"hema_nb_item_tuan\": \"ITEM_DETAIL\",\n    \"hema_new_group_share\": \"INVITE_NEW_SHARE\",\n    \"hema_new_item_tuan\": \"INVITE_NEW_SHARE\",\n    \"hema_order_item_share\": \"ORDER_SHARE\",\n    \"hema_peiqi_share\": \"PAGE_SHARE\",\n    \"hema_person_index\": \"Personal_page\",\n    \"hema_sale_group_share\": \"NORMAL_SALE_SHARE\",\n    \"hema_sale_item_tuan\": \"NORMAL_SALE_SHARE\",\n    \"hema_small_town\": \"FISSION_COUPON\",\n    \"hema_subject_content\": \"HE_FANS_TOPIC\",\n    \"hema_talk_assemble_share\": \"Topic\",\n    \"hema_talk_drop_share\": \"Topic_Detail\",\n    \"hema_townhelp_share\": \"TOWN_MISSION_SHARE\",\n    \"hema_video_share\": \"Immerse_Video\",\n    \"hema_season_tast_share\": \"SEASONAL_UPDATE\",\n    \"hema_tast_new_items_share\": \"NEW_TRIAL\",\n    \"hema_tast_new_test_share\": \"NEW_TRIAL_DETAIL\",\n    \"hema_limit_time_share\": \"FLASH_SALE\",\n    \"hema_itemdetail_share_photoalbum\": \"PAGE_DETAIL_PICTURE\",\n    \"hema_evaluate_more_share\": \"COMMENT_AWARD\",\n    \"page_detail_picture\": \"PAGE_DETAIL_PICTURE\",\n    \"order_list_screen_capture\": \"ORDER_SHARE\",\n    \"order_detail_screen_capture\": \"ORDER_SHARE\",\n    \"comment_screen_capture\": \"AFTER_REVIEW_SHARE_MULTIPLE\",\n    \"comment_single_good_share\": \"AFTER_REVIEW_SHARE\",\n    \"MEMBER_VIP_MONTH_CARD\": \"MEMBER_VIP_MONTH_CARD\",\n    \"screen_detail\": \"ITEM_DETAIL_SCREEN_CAPTURE\"\n}";

    /**
     * Fallback for share_scenario_type. It covers fewer keys than the content-type map and maps
     * some keys differently; for example, hema_fanscontent_share gives HE_FANS_POST here but
     * HE_FANS_DETAIL there. hema_sale_item_tuan appears twice with the same value, so parsing
     * yields one entry either way.
     */
    private static String defaultScenarioTypeJson = "{\n    \"hema_nb_item_tuan\": \"ITEM_DETAIL\",\n    \"hema_new_group_share\": \"INVITE_NEW_SHARE\",\n    \"hema_new_item_tuan\": \"INVITE_NEW_SHARE\",\n    \"hema_sale_item_tuan\": \"NORMAL_SALE_SHARE\",\n    \"hema_detail_share\": \"ITEM_DETAIL\",\n    \"hema_itemdetail_share\": \"ITEM_DETAIL\",\n    \"hema_detail_collect_share\": \"ITEM_DETAIL\",\n    \"Page_My_Store\": \"Hema_Shoplist\",\n    \"hema_fanscontent_share\": \"HE_FANS_POST\",\n    \"hema_order_item_share\": \"ORDER_SHARE\",\n    \"hema_peiqi_share\": \"PAGE_SHARE\",\n    \"hema_person_index\": \"Personal_page\",\n    \"hema_sale_group_share\": \"NORMAL_SALE_SHARE\",\n    \"hema_sale_item_tuan\": \"NORMAL_SALE_SHARE\",\n    \"hema_small_town\": \"FISSION_COUPON\",\n    \"hema_subject_content\": \"HE_FANS_TOPIC\",\n    \"CART_SCREEN_CAPTURE\": \"CART_SCREEN_CAPTURE\",\n    \"comment_screen_capture\": \"AFTER_REVIEW_SHARE_MULTIPLE\",\n    \"comment_single_good_share\": \"AFTER_REVIEW_SHARE\",\n    \"hema_itemdetail_share_photoalbum\": \"ITEM_DETAIL\",\n    \"page_detail_picture\": \"ITEM_DETAIL\",\n    \"order_list_screen_capture\": \"ORDER_SHARE\",\n    \"order_detail_screen_capture\": \"ORDER_SHARE\",\n    \"CART_CHOOSE_CAPTURE\": \"CART_CHOOSE_CAPTURE\",\n    \"screen_detail\": \"ITEM_DETAIL\"\n}";

    /**
     * Off only when the setting holds something other than "true" in any letter case. With nothing
     * configured, the fallback "true" turns it on.
     */
    public static boolean isSharePermissionEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[0])).booleanValue();
        }
        return Boolean.parseBoolean(getShareConfig("share_use_permission", "true"));
    }

    public static String getShareText() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[0]);
        }
        return getShareConfig("share_text", "");
    }

    public static String getShareContentType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[0]);
        }
        // Returns the whole JSON map as text, not one entry looked up by key.
        return getShareConfig("share_content_type", defaultContentTypeJson);
    }

    public static String getShareScenarioType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("43881515", new Object[0]);
        }
        return getShareConfig("share_scenario_type", defaultScenarioTypeJson);
    }

    /**
     * Reads a JSON string array through ConfigCenter with a null fallback. Any parse exception is
     * swallowed and null is returned, so callers such as convertLinkUrl must allow for null.
     */
    public static List<String> getDomainChangeBlackList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("fd625b", new Object[0]);
        }
        String json = ConfigCenter.getConfig("hippo_android_share", "domain_change_black_list", null);
        try {
            return JSONObject.parseObject(json, new TypeReference<List<String>>() {
            });
        } catch (Exception e) {
        }
        return null;
    }

    public static Map<String, String> getDomainChangeMap() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("a4689162", new Object[0]);
        }
        // The fallback "{}" parses to an empty map, while malformed JSON gives null. An empty map
        // and null therefore mean different things to a caller.
        String json = ConfigCenter.getConfig("hippo_android_share", "domain_change_map", "{}");
        try {
            return JSONObject.parseObject(json, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
        }
        return null;
    }

    public static String getOffLineToast() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("d71944f2", new Object[0]);
        }
        // The resource fallback is fetched before the lookup on every call, so AppContextHolder
        // must already hold a context even when the setting exists.
        return ConfigCenter.getConfig("hippo_android_share", "off_line_toast", AppContextHolder.getContext().getString(R.string.default_off_line_toast));
    }

    public static String getOpenShotGoodInfoShare() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("5d9eff91", new Object[0]);
        }
        // Returned as the raw string with default "true"; callers decide how to read it.
        return ConfigCenter.getConfig("hippo_android_share", "open_shot_good_info_share", "true");
    }

    public static int getOrigConvertShortMinLength() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("5dd2863", new Object[0])).intValue();
        }
        // Nothing is caught here. A value such as "80a" makes Integer.parseInt throw
        // NumberFormatException to the caller, while an unset key gives 80.
        return Integer.parseInt(ConfigCenter.getConfig("hippo_android_share", "orig_convert_short_min_length", "80"));
    }

    public static String getShareHeadImage() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("6aaa74cf", new Object[0]);
        }
        // The built-in fallback is a JSON array of three image addresses, so with nothing
        // configured one of those three is chosen.
        String json = ConfigCenter.getConfig("hippo_android_share", "share_head_info",
                "[\"https://images.example/share/head_1.jpg\",\"https://images.example/share/head_2.jpg\",\"https://images.example/share/head_3.jpg\"]");
        // An empty configured value skips parsing and goes straight to the fixed default image.
        if (TextUtils.isEmpty(json)) {
            return "https://images.example/share/head_default.jpg";
        }
        try {
            // Each call picks anew with a fresh Random; with three entries, nextInt(3) yields
            // index 0, 1 or 2. An empty array makes nextInt(0) throw IllegalArgumentException, and
            // bad JSON throws during parsing. Both cases land in the catch and return the default.
            List<String> images = JSON.parseArray(json, String.class);
            // pick one of the configured images at random; a null entry throws, giving the default
            return Objects.requireNonNull(images.get(new Random().nextInt(images.size())));
        } catch (Exception e) {
            return "https://images.example/share/head_default.jpg";
        }
    }

    public static Integer[] getOffLinePlatforms() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Integer[]) ipChange.ipc$dispatch("b5ba6526", new Object[0]);
        }
        // There is no fallback text, so an unset key leaves json null, JSON.parseArray returns
        // null, and the method returns null.
        String json = ConfigCenter.getConfig("hippo_android_share", "off_line_platform", null);
        // Parsing runs outside the try, so a parse error from parseArray reaches the caller; only
        // the array copy below is guarded.
        JSONArray jsonArray = JSON.parseArray(json);
        if (jsonArray != null) {
            try {
                // Copying into Integer[] throws ArrayStoreException for any element fastjson did
                // not read as an Integer, such as the string "1" or the number 1.5, and the whole
                // result becomes null. [1, 2] gives {1, 2}.
                return (Integer[]) jsonArray.toArray(new Integer[0]);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only the exact text "2" selects plan two. The default "1", or anything else such as " 2",
     * makes this false.
     */
    public static boolean isPlanTwo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6076ef7", new Object[0])).booleanValue();
        }
        return "2".equals(ConfigCenter.getConfig("hippo_android_share", "plan", "1"));
    }

    public static boolean isEnablePlanBV2() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6158678", new Object[0])).booleanValue();
        }
        // Off unless the value reads "true" in any letter case; the default text gives false.
        return parseBooleanConfig(getShareConfig("enable_plan_b_v2", "false"), false);
    }

    public static boolean isEnableWxMiniProgramApiV2() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6239df9", new Object[0])).booleanValue();
        }
        return parseBooleanConfig(getShareConfig("enable_wx_mini_program_api_v2", "false"), false);
    }

    public static boolean isUserNewClearMethod() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("631b57a", new Object[0])).booleanValue();
        }
        // On by default; any configured text other than "true" in any letter case turns it off.
        return isTrueConfig(getShareConfig("userNewClearMethod", "true"));
    }

    public static boolean isUseSplitShareId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("63fccfb", new Object[0])).booleanValue();
        }
        return isTrueConfig(getShareConfig("useSpiltShareId", "true"));
    }

    public static boolean isPlanOne() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("64de47c", new Object[0])).booleanValue();
        }
        // Computed as the negation of isPlanTwo, so for any configured plan value exactly one of
        // the two returns true.
        return !isPlanTwo();
    }

    public static Integer[] getShareTargets() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Integer[]) ipChange.ipc$dispatch("99c54d3f", new Object[0]);
        }
        // Same parsing and failure rules as getOffLinePlatforms, applied to the targets key.
        String json = ConfigCenter.getConfig("hippo_android_share", "targets", null);
        JSONArray jsonArray = JSON.parseArray(json);
        if (jsonArray != null) {
            try {
                return (Integer[]) jsonArray.toArray(new Integer[0]);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * context must be non-null, because its string resource is looked up as the fallback before
     * the setting is read.
     */
    public static String getQrText(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("bbc5dc40", new Object[]{context});
        }
        return ConfigCenter.getConfig("hippo_android_share", "qr_text", context.getString(R.string.hippo_share_default_copy));
    }

    public static boolean isQrUseUtsk() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("66a137e", new Object[0])).booleanValue();
        }
        // Default "true". Boolean.parseBoolean does not throw, so any other text, including null,
        // gives false.
        String value = ConfigCenter.getConfig("hippo_android_share", "qr_use_utsk", "true");
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEnableShortlink() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6782aff", new Object[0])).booleanValue();
        }
        String value = ConfigCenter.getConfig("hippo_android_share", "enable_shortlink", "true");
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEnableTaocodeCoupon() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6864280", new Object[0])).booleanValue();
        }
        // Same rule as the two flags above: only "true" in any letter case enables it, and that is
        // also the default.
        String value = ConfigCenter.getConfig("hippo_android_share", "enable_taocode_coupon", "true");
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return false;
        }
    }

    public static Downgrade getDowngrade() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Downgrade) ipChange.ipc$dispatch("2dd2d647", new Object[0]);
        }
        // Builds a new Downgrade on every call from the raw text, which is empty when the key is
        // unset.
        String json = ConfigCenter.getConfig("hippo_android_share", "downgrade", "");
        return new Downgrade(json);
    }

    /**
     * The key is built from the caller's title: "hema_detail_share" reads
     * hema_detail_share_immediately_jump, and a null title reads null_immediately_jump. The
     * default is false.
     */
    public static boolean isJumpImmediately(String title) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{title})).booleanValue();
        }
        return isTrueConfig(getShareConfig(title + "_immediately_jump", "false"));
    }

    public static boolean isDefaultMiniShortLink() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6a27182", new Object[0])).booleanValue();
        }
        return isTrueConfig(getShareConfig("isDefaultMiniShortLink", "true"));
    }

    public static boolean isMiniThumbDefaultLocal() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6b08903", new Object[0])).booleanValue();
        }
        return isTrueConfig(getShareConfig("isMiniThumbDefaultLocal", "true"));
    }

    public static String getHecodeFlag() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("4c806420", new Object[0]);
        }
        // The default is one comma-separated string of spellings, returned as is for the caller to
        // split.
        return getShareConfig("hecode_flag", "FreshMart,FreshMartt,FreshMarrt,FreshMaart,FreshhMart,FrehsMart,FreshMrat,FeshMart,FresMart");
    }

    public static boolean isEnablePosterOnlyShow() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6ccb805", new Object[0])).booleanValue();
        }
        return isTrueConfig(getShareConfig("isEnablePosterOnlyShow", "true"));
    }

    public static boolean isEnableForceGetChangeShareType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("3a97c4c", new Object[0])).booleanValue();
        }
        return isTrueConfig(getShareConfig("isEnableForceGetChangeShareType", "true"));
    }

    /**
     * Any result that is not a positive float falls back to 2: "3.5" gives 3.5, while "0", "-1",
     * "NaN" and "abc" all give 2.0.
     */
    public static float getLongImageRatioThreshold() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("3b793b9", new Object[0])).floatValue();
        }
        try {
            String ratioText = getShareConfig("share_long_image_ratio_threshold", "2");
            float ratio = Float.parseFloat(ratioText);
            return ratio > 0.0f ? ratio : 2.0f;
        } catch (Exception e) {
        }
        return 2.0f;
    }

    public static String getHecodeRegex() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("ec4b0696", new Object[0]);
        }
        // The default pattern runs from the first ￥ to the last ￥ because .* is greedy: in
        // "a￥x￥b￥" it matches "￥x￥b￥".
        return getShareConfig("hecode_regex", "￥.*￥");
    }

    /**
     * Reads value through parseBooleanConfig with true as the fallback. The text itself decides
     * the result, so "TRUE" gives true and "yes" or null gives false.
     */
    private static boolean isTrueConfig(String value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("88097eb8", new Object[]{value})).booleanValue();
        }
        return parseBooleanConfig(value, true);
    }

    /**
     * Boolean.parseBoolean accepts only "true", ignoring letter case, and returns false for
     * anything else, null included.
     */
    private static boolean parseBooleanConfig(String value, boolean defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("8123ece6", new Object[]{value, new Boolean(defaultValue)})).booleanValue();
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Every key lives in the hippo_android_share group. This is the single path to Orange for all
     * getShareConfig callers.
     */
    public static String getShareConfig(String key, String defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b5178ea4", new Object[]{key, defaultValue});
        }
        return getOrangeConfig("hippo_android_share", key, defaultValue);
    }

    /**
     * Any exception from OrangeConfig.getInstance or getConfig is turned into defaultValue, so a
     * lookup never fails at this level.
     */
    private static String getOrangeConfig(String group, String key, String defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("457cf91a", new Object[]{group, key, defaultValue});
        }
        try {
            return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Rewrites params.linkUrl in place with ShareUrlUtils.changeDomain unless its base is on the
     * domain-change blacklist. A null or empty link is left alone, but params itself must be
     * non-null.
     */
    public static void convertLinkUrl(ShareParams params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5e4e65ef", new Object[]{params});
        } else if (TextUtils.isEmpty(params.linkUrl)) {
        } else {
            List<String> blackList = getDomainChangeBlackList();
            // Only the text before the first '?' is compared, and it must equal a list entry
            // exactly: "host/page?id=1" is checked as "host/page". The full URL, query included,
            // is what gets rewritten.
            int end = params.linkUrl.indexOf("?");
            String shotUrl = params.linkUrl;
            if (end != -1) {
                shotUrl = params.linkUrl.substring(0, end);
            }
            if (CollectionUtils.isNotEmpty(blackList) && blackList.contains(shotUrl)) {
                return;
            }
            params.linkUrl = ShareUrlUtils.changeDomain(params.linkUrl);
        }
    }

    /**
     * Parses the setting as a JSON string array; any exception during parsing returns null.
     */
    public static List<String> getCodeTextPrefixes() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("2520c01c", new Object[0]);
        }
        try {
            String prefixes = getShareConfig("share_code_text_prefix", "");
            return JSON.parseArray(prefixes, String.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The key is built from platform, so platform "x" reads custom_share_content_x. The default is
     * an empty string, and null is returned only if the lookup throws.
     */
    public static String getCustomShareContent(String platform) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("6111438d", new Object[]{platform});
        }
        try {
            return getShareConfig("custom_share_content_" + platform, "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads one setting shared by all platforms, unlike the per-platform key of
     * getCustomShareContent.
     */
    public static String getCustomShareContentAll() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("f9567bd4", new Object[0]);
        }
        try {
            return getShareConfig("custom_share_content_all", "");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getShareCodeReplaceTarget() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("7fdc3673", new Object[0]);
        }
        try {
            // The default is the single character ￥, the same character that bounds the default
            // pattern in getHecodeRegex.
            return getShareConfig("share_code_replace_target", "￥");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getShareCodeGenerateReplaceRegex() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("661f112", new Object[0]);
        }
        try {
            // Empty text by default, for both this regex and the decode regex below.
            return getShareConfig("share_code_generate_replace_regex", "");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getShareCodeDecodeReplaceRegex() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("8ce7abb1", new Object[0]);
        }
        try {
            return getShareConfig("share_code_decode_replace_regex", "");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEnableSharePosterCache() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("41a3854", new Object[0])).booleanValue();
        }
        // On unless configured to something other than "true" in any letter case.
        return Boolean.parseBoolean(getShareConfig("share_enable_poster_cache", "true"));
    }
}
