/*
 * Reads ad-reporting switches, lists and sets from one remote configuration namespace, each with a
 * hard-coded default used when the key is unset or the lookup throws. getBuzzConfig is the single
 * point that talks to OrangeConfig, and the public methods parse its string into booleans, lists
 * or sets. The boolean switches default to true except the remove-key switch, which defaults to
 * false. AdCache consults isReUploadAdCache on each save and upload.
 */
package hema.location;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdConfig {


    /**
     * The default is a JSON object mapping each event or page name to the parameter names to pick
     * for it; all five entries list the same four names. It is returned as raw text for callers to
     * parse.
     */
    public static String getBusinessAffiliationConfig() {
        return getBuzzConfig("global.alog.parameter.config", "{\"Page_login_login_succeed\":[\"business_affiliation_source\",\"business_affiliation_eventId\",\"business_affiliation_attachment\",\"is_media_advertisement_placement\"],\"Page_Cart_Checkout\":[\"business_affiliation_source\",\"business_affiliation_eventId\",\"business_affiliation_attachment\",\"is_media_advertisement_placement\"],\"Page_Checkout_ConfirmPayClick\":[\"business_affiliation_source\",\"business_affiliation_eventId\",\"business_affiliation_attachment\",\"is_media_advertisement_placement\"],\"Page_Buzz_put_in_cart\":[\"business_affiliation_source\",\"business_affiliation_eventId\",\"business_affiliation_attachment\",\"is_media_advertisement_placement\"],\"/wdkhema.payfinish.fromtradepay\":[\"business_affiliation_source\",\"business_affiliation_eventId\",\"business_affiliation_attachment\",\"is_media_advertisement_placement\"]}");
    }

    /**
     * 广告上报相关
     */
    private static String getBuzzConfig(String key, String defaultValue) {
        // Any exception from the config lookup falls back to the caller's default, so none of the
        // getters see a failure from it.
        try {
            return OrangeConfig.getInstance().getConfig("hema_buzz", key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isAdNeedUpload() {
        try {
            // Boolean.parseBoolean never throws; any text other than a case-insensitive "true"
            // reads as false, e.g. "yes" or "1".
            return Boolean.parseBoolean(getBuzzConfig("ad_need_upload", "true"));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 事件是否在白名单中
     */
    public static boolean isWhiteListedEvent(String eventName) {
        try {
            String whiteListString = "";
            // Server entries are appended after the four built-in names, so remote config can add
            // events but never remove those four.
            String serverConfig = AdConfig.getBuzzConfig("need_save_custom_event_arg1", "");
            if (!TextUtils.isEmpty(serverConfig)) {
                whiteListString =
                        "whiteMonitorError|Page_Buzz_put_in_cart|screenshotEvent|user_manual_login" + "|" + serverConfig;
            } else {
                whiteListString = "whiteMonitorError|Page_Buzz_put_in_cart|screenshotEvent|user_manual_login";
            }
            // whiteListString always holds the built-in names at this point, so this returns false
            // only for a null or empty eventName.
            if (TextUtils.isEmpty(whiteListString) || TextUtils.isEmpty(eventName)) {
                return false;
            }
            // Splits on a literal '|' (escaped because split takes a regex) and matches exactly
            // and case-sensitively, e.g. "screenshotEvent" matches but "ScreenshotEvent" does not;
            // trailing empty pieces are dropped by split.
            String[] whiteList = whiteListString.split("\\|");
            for (String s : whiteList) {
                if (TextUtils.equals(s, eventName)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            //ignore
        }
        return false;
    }


    public static List<String> getRemoveKeyList() {
        // When disabled, a new empty mutable list is returned.
        if (!isRemoveKeyEnabled()) {
            return new ArrayList<>();
        }
        List<String> ret = new ArrayList<>();
        try {
            String conf = getBuzzConfig("ad_need_remove_key_list", "hm_exp,track_exp,hmurl,utparam-url,utparam-url-port,next_track_exp,hmTriggerGlobal");
            // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries;
            // pieces are not trimmed, so a space after a comma stays part of the key.
            ret = Arrays.asList(conf.split(","));
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isRemoveKeyEnabled() {
        try {
            return Boolean.parseBoolean(getBuzzConfig("ad_need_remove_key", "false"));
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isRetryUploadAdData() {
        try {
            return Boolean.parseBoolean(getBuzzConfig("retry_upload_ad_data", "true"));
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isReUploadAdCache() {
        try {
            return Boolean.parseBoolean(getBuzzConfig("re_upload_ad_cache", "true"));
        } catch (Exception e) {
            return true;
        }
    }

    public static Set<String> getNeedDealTrackIds() {
        Set<String> set = new HashSet<>();
        try {
            String ids = getBuzzConfig("need_deal_ad_track_ids", "");
            if (!TextUtils.isEmpty(ids)) {
                // Split on commas without trimming, and duplicates collapse in the set.
                set = new HashSet<>(Arrays.asList(ids.split(",")));
            }
        } catch (Exception e) {
        }
        // The two built-in ids are added after the config values, so the set is never empty and
        // always contains them.
        set.add("adTrackId");
        set.add("traffic_ad");
        return set;
    }
}
