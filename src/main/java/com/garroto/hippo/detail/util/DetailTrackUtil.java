/*
 * Builds property maps for user-tracking events on an item detail page and sends them as clicks,
 * exposures, page properties or direct control hits. Shared static state (classification,
 * mPageName, mSpm and ifFromCache) is set through initClassification, setPageName, setSpm and
 * initIfFromCache and read by the senders, so those setters should run before events fire for a
 * page. Most senders add "spm-url" and the current classification, and most exposure helpers send
 * nothing while ifFromCache is true. Clicks and exposures go through UtTracker, while baseHit and
 * clickRobotCafeUT build a UTControlHitBuilder and send it to the UTAnalytics default tracker;
 * several also push properties to the next page. Every method first checks $ipChange and, when it
 * is set, hands its arguments to ipc$dispatch and returns without running its own body.
 */
package com.garroto.hippo.detail.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.garroto.hippo.detailmodel.module.DetailGlobalModule;

import hema.location.DetailDataHolder;
import hema.location.GlobalData;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no per-instance state: every field is static, so all callers in the process share one
 * classification, page name, spm and cache flag. getClassification is the only instance method.
 */
public class DetailTrackUtil {

    /**
     * When this is non-null, each method passes its arguments to ipc$dispatch under a fixed string
     * key and returns that result instead of running its body. Each method copies the volatile
     * field into a local first, so the null check and the call use the same reference.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * DETAIL_HEMA, Page_INTERNATIONAL and Page_FLAGSHIP_STORE are the three values
     * initClassification can assign to classification.
     */
    public static final String DETAIL_HEMA = "hema";
    /**
     * Default for mPageName until setPageName is called.
     */
    public static final String Page_Detail = "Page_Detail";
    public static final String Page_FlashSale = "page_FlashSaleActivity";
    public static final String Page_INTERNATIONAL = "tmallInternational";
    public static final String Page_FLAGSHIP_STORE = "tmallFlagshipStore";
    /**
     * Default for mSpm. The fixed spm strings in the exposure and click helpers below begin with
     * this same value.
     */
    public static final String Spm_Detail = "a211289.8208021";
    /**
     * Page name used by every helper that takes no page argument, such as the exposure helpers,
     * clickPromiseUT and the LX helpers.
     */
    private static String mPageName = Page_Detail;
    /**
     * Read only by updatePageProperties, where it becomes the "spm-cnt" property.
     */
    private static String mSpm = Spm_Detail;
    /**
     * Null until initClassification runs. Because HashMap accepts null values, helpers that add it
     * before then still put the "classification" key, with null as its value.
     */
    public static String classification;
    /**
     * When true, the exposure helpers that check it build nothing or send nothing. Click helpers
     * do not read it.
     */
    public static boolean ifFromCache;

    /**
     * Picks one of three classification values. Items with ifTmallItem get Page_FLAGSHIP_STORE
     * when tags contains "438018" and Page_INTERNATIONAL otherwise, and every other item gets
     * DETAIL_HEMA. globalModule must be non-null, and tags must be non-null whenever ifTmallItem
     * is true. Example: ifTmallItem false gives "hema" whatever the tags hold.
     */
    public static void initClassification(DetailGlobalModule globalModule) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("c52d4ce5", new Object[]{globalModule});
            return;
        }
        if (globalModule.ifTmallItem) {
            // contains is an exact element match, so only a tag equal to the whole string "438018"
            // selects the flagship value.
            if (globalModule.tags.contains("438018")) {
                classification = DetailTrackUtil.Page_FLAGSHIP_STORE;
                return;
            }
            classification = DetailTrackUtil.Page_INTERNATIONAL;
            return;
        }
        classification = DETAIL_HEMA;
    }

    /**
     * The parameter has the same name as the field, so the class-qualified assignment is what
     * updates the static value. No null check is made, and a null page name is passed on to
     * UtTracker as it is.
     */
    public static void setPageName(final String mPageName) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("2a5935cd", new Object[]{mPageName});
            return;
        }
        DetailTrackUtil.mPageName = mPageName;
    }

    /**
     * Same shadowing as setPageName. The new value only shows up in later updatePageProperties
     * calls.
     */
    public static void setSpm(final String mSpm) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("2bac89ff", new Object[]{mSpm});
            return;
        }
        DetailTrackUtil.mSpm = mSpm;
    }

    /**
     * Set this before the page's exposures fire. Exposures already sent are not affected.
     */
    public static void initIfFromCache(final boolean ifFromCache) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d78703e2", new Object[]{ifFromCache});
            return;
        }
        DetailTrackUtil.ifFromCache = ifFromCache;
    }

    /**
     * Marks key in detailInfo.extraParams by setting it to the integer 1. If extraParams is null
     * or "", a new JSON object is made; otherwise the existing JSON is parsed, the key is added or
     * replaced, and the result is written back. Example: null and "fromX" give {"fromX":1};
     * {"a":"b"} gives {"a":"b","fromX":1}. Any exception, including malformed JSON or a null
     * detailInfo, is swallowed and leaves extraParams unchanged. updatePageProperties later copies
     * these keys into page properties as strings, so the marker arrives as "1".
     */
    public static void initDetailTrackParam(final DetailDataHolder.DetailInfo detailInfo, final String key) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a0e0dd74", new Object[]{detailInfo, key});
            return;
        }
        try {
            if (TextUtils.isEmpty(detailInfo.extraParams)) {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put(key, (Object)1);
                detailInfo.extraParams = jsonObject.toJSONString();
                return;
            }
            // If key already exists its old value is replaced. The other keys stay as parsed.
            final JSONObject value = JSONObject.parseObject(detailInfo.extraParams);
            value.put(key, (Object)1);
            detailInfo.extraParams = value.toJSONString();
        }
        catch (Exception ex) {}
    }

    /**
     * Returns the shared static value, so each instance sees the same classification, including
     * null before initClassification.
     */
    public String getClassification() {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("de158f9d", new Object[] { this });
        }
        return DetailTrackUtil.classification;
    }

    /**
     * Only spmUrl is passed on. baseHit drops the zero ids through its greater-than-zero checks,
     * so the hit carries spm-url (when non-empty) and classification.
     */
    public static void hit(final String controlName, final String pageName, final String spmUrl) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("770a0f8", new Object[] { controlName, pageName, spmUrl });
            return;
        }
        baseHit(controlName, pageName, spmUrl, 0L, 0L, null, null, null, null, null, null);
    }

    /**
     * Sends no spm-url. The ids are boxed into Long objects only so they can pass through
     * ipc$dispatch.
     */
    @Deprecated
    public static void hit(final String controlName, final String pageName, final long itemId, final long shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("31ba6bae", new Object[] { controlName, pageName, new Long(itemId), new Long(shopId) });
            return;
        }
        baseHit(controlName, pageName, null, itemId, shopId, null, null, null, null, null, null);
    }

    /**
     * Ids that are zero or negative are left out by baseHit, and an empty spmUrl leaves out
     * "spm-url".
     */
    public static void hit(final String controlName, final String pageName, final String spmUrl, final long itemId, final long shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("eddb1b78", new Object[] { controlName, pageName, spmUrl, itemId, shopId });
            return;
        }
        baseHit(controlName, pageName, spmUrl, itemId, shopId, null, null, null, null, null, null);
    }

    /**
     * Adds each string property only when it is non-empty and each id only when it is greater than
     * zero, then always adds classification. Some keys differ from the parameter names: rn becomes
     * "RN", leadCart becomes "_leadCart" and searchFrom becomes "search_from". The map is sent as
     * a control hit on pageName and controlName, and the same map is then set as next-page
     * properties. Example: spmUrl "x.y", itemId 5, shopId 0 gives {spm-url:"x.y", itemid:"5",
     * classification:...}.
     */
    public static void baseHit(final String controlName, final String pageName, final String spmUrl, final long itemId, final long shopId, final String rn, final String type, final String cookId, final String action, final String leadCart, final String searchFrom) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("33b3123", new Object[] { controlName, pageName, spmUrl, itemId, shopId, rn, type, cookId, action, leadCart, searchFrom });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty((CharSequence)spmUrl)) {
            hashMap.put("spm-url", spmUrl);
        }
        // A strict greater-than test, so an id of 0 or -1 is left out, unlike the clickUT
        // overloads, which keep any non-null id.
        if (itemId > 0L) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        if (shopId > 0L) {
            hashMap.put("shopid", String.valueOf(shopId));
        }
        if (!TextUtils.isEmpty((CharSequence)rn)) {
            hashMap.put("RN", rn);
        }
        if (!TextUtils.isEmpty((CharSequence)type)) {
            hashMap.put("type", type);
        }
        if (!TextUtils.isEmpty((CharSequence)cookId)) {
            hashMap.put("cookId", cookId);
        }
        if (!TextUtils.isEmpty((CharSequence)action)) {
            hashMap.put("action", action);
        }
        if (!TextUtils.isEmpty((CharSequence)leadCart)) {
            hashMap.put("_leadCart", leadCart);
        }
        if (!TextUtils.isEmpty((CharSequence)searchFrom)) {
            hashMap.put("search_from", searchFrom);
        }
        // Added unconditionally, so before initClassification the key is present with a null
        // value.
        hashMap.put("classification", DetailTrackUtil.classification);
        final UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        utControlHitBuilder.setProperties(hashMap);
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
        // Passes the whole map on, ids and optional fields included, to the next page view. The
        // hit above is sent first.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
    }

    /**
     * Boxed ids are left out only when null, so an id of 0 is still sent as "0". spm-url is put
     * even when spmUrl is null or empty, and spmUrl is also given to UtTracker.click on its own.
     */
    public static void clickUT(final String controlName, final String pageName, final String spmUrl, final Long itemId, final Long shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("11385d0a", new Object[] { controlName, pageName, spmUrl, itemId, shopId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != null) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        if (shopId != null) {
            hashMap.put("shopid", String.valueOf(shopId));
        }
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        UtTracker.click(pageName, controlName, spmUrl, hashMap);
    }

    /**
     * Writes into the caller's map when one is given, so the caller sees the added keys
     * afterwards, and any itemid, shopid, spm-url or classification already in it is overwritten.
     * A null map is replaced with a fresh HashMap.
     */
    public static void clickUT(final String controlName, final String pageName, final String spmUrl, final Long itemId, final Long shopId, final Map<String, String> map) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5d66893b", new Object[] { controlName, pageName, spmUrl, itemId, shopId, map });
            return;
        }
        Map<String, String> params;
        if ((params = map) == null) {
            params = new HashMap<>();
        }
        if (itemId != null) {
            params.put("itemid", String.valueOf(itemId));
        }
        if (shopId != null) {
            params.put("shopid", String.valueOf(shopId));
        }
        params.put("spm-url", spmUrl);
        params.put("classification", DetailTrackUtil.classification);
        UtTracker.click(pageName, controlName, spmUrl, params);
    }

    /**
     * The string ids are stored as given, with no parsing. Only null is left out, so an empty
     * string is still sent.
     */
    public static void clickUT(final String controlName, final String pageName, final String spmUrl, final String itemId, final String shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("373d59a0", new Object[] { controlName, pageName, spmUrl, itemId, shopId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != null) {
            hashMap.put("itemid", itemId);
        }
        if (shopId != null) {
            hashMap.put("shopid", shopId);
        }
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        UtTracker.click(pageName, controlName, spmUrl, hashMap);
    }

    /**
     * track_exp is put even when trackExp is null or empty, unlike the LX helpers, which skip an
     * empty value.
     */
    public static void clickUT(final String controlName, final String pageName, final String spmUrl, final Long itemId, final Long shopId, final String trackExp) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a4281854", new Object[] { controlName, pageName, spmUrl, itemId, shopId, trackExp });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != null) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        if (shopId != null) {
            hashMap.put("shopid", String.valueOf(shopId));
        }
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        hashMap.put("track_exp", trackExp);
        UtTracker.click(pageName, controlName, spmUrl, hashMap);
    }

    /**
     * Primitive ids are always sent, so 0 becomes "0". The click map and the next-page map are
     * separate: the next page gets only spm-url, not the ids or classification. The click is sent
     * before the next-page update.
     */
    public static void clickAndNewWinUT(final String controlName, final String pageName, final String spmUrl, final long itemId, final long shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("c069916f", new Object[] { controlName, pageName, spmUrl, itemId, shopId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("itemid", String.valueOf(itemId));
        hashMap.put("shopid", String.valueOf(shopId));
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        final Map<String, String> nextPageProperties = new HashMap<>();
        nextPageProperties.put("spm-url", spmUrl);
        UtTracker.click(pageName, controlName, spmUrl, hashMap);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageProperties);
    }

    /**
     * Same as the overload above, with track_exp added to the click map only. It is put even when
     * null.
     */
    public static void clickAndNewWinUT(final String controlName, final String pageName, final String spmUrl, final long itemId, final long shopId, final String trackExp) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("92cdd79", new Object[] { controlName, pageName, spmUrl, itemId, shopId, trackExp });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("itemid", String.valueOf(itemId));
        hashMap.put("shopid", String.valueOf(shopId));
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        hashMap.put("track_exp", trackExp);
        final Map<String, String> nextPageProperties = new HashMap<>();
        nextPageProperties.put("spm-url", spmUrl);
        UtTracker.click(pageName, controlName, spmUrl, hashMap);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageProperties);
    }

    /**
     * map must be non-null, because put is called on it directly. spm-url and classification are
     * written into the caller's map before the click, and the next page again gets a separate map
     * holding only spm-url.
     */
    public static void clickAndNewWinUT(final String controlName, final String pageName, final String spmUrl, final Map<String, String> map) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a1315ef6", new Object[] { controlName, pageName, spmUrl, map });
            return;
        }
        map.put("spm-url", spmUrl);
        map.put("classification", DetailTrackUtil.classification);
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("spm-url", spmUrl);
        UtTracker.click(pageName, controlName, spmUrl, map);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
    }

    /**
     * map must be non-null. The caller's map gains or overwrites spm-url and classification, and
     * that same object goes to UtTracker.click.
     */
    public static void clickUT(final String controlName, final String pageName, final String spmUrl, final Map<String, String> map) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ed2c7779", new Object[] { controlName, pageName, spmUrl, map });
            return;
        }
        map.put("spm-url", spmUrl);
        map.put("classification", DetailTrackUtil.classification);
        UtTracker.click(pageName, controlName, spmUrl, map);
    }

    /**
     * Leaves out null ids, always puts spm-url and classification, and sends the exposure against
     * mPageName with 0L as the third argument. The map is built before the ifFromCache check, but
     * nothing is sent while that flag is true.
     */
    public static void setExposureTagWithId(final View view, final String eventName, final String spmUrl, final Long itemId, final Long shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f2d4748b", new Object[] { view, eventName, spmUrl, itemId, shopId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != null) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        if (shopId != null) {
            hashMap.put("shopid", String.valueOf(shopId));
        }
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, hashMap);
        }
    }

    /**
     * track_exp is put even when null. Otherwise it behaves like the View overload above,
     * including the ifFromCache gate.
     */
    public static void setExposureTagWithId(final String eventName, final String spmUrl, final Long itemId, final Long shopId, final String trackExp) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b10d52d5", new Object[] { eventName, spmUrl, itemId, shopId, trackExp });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != null) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        if (shopId != null) {
            hashMap.put("shopid", String.valueOf(shopId));
        }
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        hashMap.put("track_exp", trackExp);
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, hashMap);
        }
    }

    /**
     * categoryid is added only when non-empty, while null ids are left out as in the other
     * overloads.
     */
    public static void setExposureTagWithId(final View view, final String eventName, final String spmUrl, final Long itemId, final Long shopId, final String categoryId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("c867b195", new Object[] { view, eventName, spmUrl, itemId, shopId, categoryId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != null) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        if (shopId != null) {
            hashMap.put("shopid", String.valueOf(shopId));
        }
        if (!TextUtils.isEmpty((CharSequence)categoryId)) {
            hashMap.put("categoryid", categoryId);
        }
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, hashMap);
        }
    }

    /**
     * The primitive itemId is always sent, so 0 becomes "0". No shopid is included.
     */
    public static void setExposureTagWithId(final View view, final String eventName, final String spmUrl, final long itemId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a7616257", new Object[] { view, eventName, spmUrl, itemId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("itemid", String.valueOf(itemId));
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, hashMap);
        }
    }

    /**
     * Leaves out itemId only when it is exactly 0, so a negative id is still sent. Unlike
     * setExposureTagWithId, it reports through the UtTracker.expose overload that takes the view
     * and spmUrl instead of mPageName.
     */
    public static void setExposureTagWithViewId(final View view, final String eventName, final String spmUrl, final long itemId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("310ac2dc", new Object[] { view, eventName, spmUrl, itemId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != 0L) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(view, eventName, spmUrl, hashMap);
        }
    }

    /**
     * Adds spm-pre to the map, putting it even when null, and otherwise matches the overload
     * above.
     */
    public static void setExposureTagWithViewId(final View view, final String eventName, final String spmUrl, final long itemId, final String spmPre) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("21cf6da6", new Object[] { view, eventName, spmUrl, itemId, spmPre });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != 0L) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        hashMap.put("spm-url", spmUrl);
        hashMap.put("spm-pre", spmPre);
        hashMap.put("classification", DetailTrackUtil.classification);
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(view, eventName, spmUrl, hashMap);
        }
    }

    /**
     * Forwards the caller's map unchanged, with no spm-url or classification added, so the caller
     * must supply any properties it wants.
     */
    public static void setExposureTagWithId(final View view, final String eventName, final String spmUrl, final Map<String, String> map) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("7b3989d8", new Object[] { view, eventName, spmUrl, map });
            return;
        }
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(view, eventName, spmUrl, map);
        }
    }

    /**
     * All work is inside the ifFromCache gate, so the caller's map is left untouched while that
     * flag is true. A null map is replaced with a new one. Only spm-url is added, with no
     * classification.
     */
    public static void exposureEvent(final String eventName, final String spmUrl, final Map<String, String> map) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3c5fdcd7", new Object[] { eventName, spmUrl, map });
            return;
        }
        if (!DetailTrackUtil.ifFromCache) {
            Map params;
            if ((params = map) == null) {
                params = new HashMap();
            }
            params.put("spm-url", spmUrl);
            UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, params);
        }
    }

    /**
     * Not gated by ifFromCache, so it sends even for cached pages, and it adds no classification.
     * Null ids are left out.
     */
    public static void exposureEvent(final String eventName, final String spmUrl, final Long itemId, final Long shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("6a2c9f6c", new Object[] { eventName, spmUrl, itemId, shopId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        if (itemId != null) {
            hashMap.put("itemid", String.valueOf(itemId));
        }
        if (shopId != null) {
            hashMap.put("shopid", String.valueOf(shopId));
        }
        hashMap.put("spm-url", spmUrl);
        UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, hashMap);
    }

    /**
     * map must be non-null. classification is written into the caller's map before the ifFromCache
     * check, so the map changes even when no exposure is sent.
     */
    public static void exposureEvent(final String eventName, final Map<String, String> map) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("7c0fb2e1", new Object[] { eventName, map });
            return;
        }
        map.put("classification", DetailTrackUtil.classification);
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, map);
        }
    }

    /**
     * Reports the fixed event "HEMAX_tag" on mPageName. isHemax only picks the spm-url, so true
     * gives the value ending ".1" and false the one ending ".0". Both ids are always sent, 0
     * included.
     */
    public static void exposureHemaxUT(final long itemId, final long shopId, final boolean isHemax) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("7e10ee6e", new Object[] { itemId, shopId, isHemax });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("itemid", String.valueOf(itemId));
        hashMap.put("shopid", String.valueOf(shopId));
        hashMap.put("classification", DetailTrackUtil.classification);
        if (isHemax) {
            hashMap.put("spm-url", "a211289.8208021.hemax_tag.1");
        }
        else {
            hashMap.put("spm-url", "a211289.8208021.hemax_tag.0");
        }
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(DetailTrackUtil.mPageName, "HEMAX_tag", 0L, hashMap);
        }
    }

    /**
     * Same pattern as exposureHemaxUT, with the event "HEMAX_detailbuy" and the member_path spm
     * values. isHemax true selects the ".1" suffix.
     */
    public static void exposureHemaxHintTabUT(final long itemId, final long shopId, final boolean isHemax) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("80f76fc0", new Object[] { itemId, shopId, isHemax });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("itemid", String.valueOf(itemId));
        hashMap.put("shopid", String.valueOf(shopId));
        hashMap.put("classification", DetailTrackUtil.classification);
        if (isHemax) {
            hashMap.put("spm-url", "a211289.8208021.member_path.1");
        }
        else {
            hashMap.put("spm-url", "a211289.8208021.member_path.0");
        }
        if (!DetailTrackUtil.ifFromCache) {
            UtTracker.expose(DetailTrackUtil.mPageName, "HEMAX_detailbuy", 0L, hashMap);
        }
    }

    /**
     * Uses a fixed control name and spm on mPageName. The spm string is both stored as spm-url and
     * passed to UtTracker.click. No next-page properties are set.
     */
    public static void clickPromiseUT(final long itemId, final long shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("43ad4e19", new Object[] { itemId, shopId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("itemid", String.valueOf(itemId));
        hashMap.put("shopid", String.valueOf(shopId));
        hashMap.put("spm-url", "a211289.8208021.fulfilltitle.1");
        hashMap.put("classification", DetailTrackUtil.classification);
        UtTracker.click(DetailTrackUtil.mPageName, "Fulfill_click", "a211289.8208021.fulfilltitle.1", hashMap);
    }

    /**
     * After the click, the same map, with ids, spm-url and classification, becomes the next page's
     * properties, unlike clickPromiseUT.
     */
    public static void clickCommentUT(final long itemId, final long shopId) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("c7e9ff5d", new Object[] { itemId, shopId });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("itemid", String.valueOf(itemId));
        hashMap.put("shopid", String.valueOf(shopId));
        hashMap.put("spm-url", "a211289.8208021.goodscomment.1");
        hashMap.put("classification", DetailTrackUtil.classification);
        UtTracker.click(DetailTrackUtil.mPageName, "Allcomments_click", "a211289.8208021.goodscomment.1", hashMap);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
    }

    /**
     * Sends a control hit directly, as baseHit does, but ids are always included (0 becomes "0")
     * and "bizchannel" is fixed to "GOLDEN_HALL_DINE". The map is passed to the next page only
     * when updateNextPage is true.
     */
    public static void clickRobotCafeUT(final String controlName, final String pageName, final String spmUrl, final long itemId, final long shopId, final boolean updateNextPage) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d3063071", new Object[] { controlName, pageName, spmUrl, itemId, shopId, updateNextPage });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("itemid", String.valueOf(itemId));
        hashMap.put("shopid", String.valueOf(shopId));
        hashMap.put("bizchannel", "GOLDEN_HALL_DINE");
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        final UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        utControlHitBuilder.setProperties(hashMap);
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
        if (updateNextPage) {
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
        }
    }

    /**
     * Builds page-level properties for activity in a fixed order: ids, spm-cnt from mSpm,
     * classification, optional detailInfo fields, then every extraParams key, then price. Later
     * puts win, so an extraParams key can replace an earlier value, and a price from itemInfo
     * replaces an extraParams "price". detailInfo must be non-null, since its fields are read
     * outside any try. The map is sent with UtTracker.expose(activity, map).
     */
    public static void updatePageProperties(final Activity activity, final DetailDataHolder.DetailInfo detailInfo, final GlobalData itemInfo) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("7a5b751d", new Object[] { activity, detailInfo, itemInfo });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        // With a null itemInfo, neither ids nor price are added.
        if (itemInfo != null) {
            hashMap.put("shopid", String.valueOf(itemInfo.shopId));
            hashMap.put("itemid", String.valueOf(itemInfo.itemId));
        }
        hashMap.put("spm-cnt", DetailTrackUtil.mSpm);
        hashMap.put("classification", DetailTrackUtil.classification);
        // navCatId, keyword, scm and pvid are checked only for null, so an empty string is still
        // sent, while searchFrom below needs to be non-empty. The key here is "searchFrom", not
        // the "search_from" used by baseHit.
        if (detailInfo.navCatId != null) {
            hashMap.put("nav_catid", detailInfo.navCatId);
        }
        if (detailInfo.keyword != null) {
            hashMap.put("keyword", detailInfo.keyword);
        }
        if (detailInfo.scm != null) {
            hashMap.put("scm", detailInfo.scm);
        }
        if (detailInfo.pvid != null) {
            hashMap.put("pvid", detailInfo.pvid);
        }
        if (!TextUtils.isEmpty((CharSequence)detailInfo.searchFrom)) {
            hashMap.put("searchFrom", detailInfo.searchFrom);
        }
        // Calling equals on the constant handles a null bizchannel. Any other channel value is not
        // copied.
        if ("GOLDEN_HALL_DINE".equals(detailInfo.bizchannel)) {
            hashMap.put("bizchannel", detailInfo.bizchannel);
        }
        // Every non-empty key of the extraParams JSON is copied in. A key such as "itemid" or
        // "classification" there replaces the value set above. Values come through getString, so a
        // JSON null is stored as null. Parsing is inside a try, so malformed extraParams is
        // skipped.
        try {
            if (!TextUtils.isEmpty((CharSequence)detailInfo.extraParams)) {
                final JSONObject value = JSONObject.parseObject(detailInfo.extraParams);
                final Iterator<String> iterator = value.keySet().iterator();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    final String string = value.getString(key);
                    if (!TextUtils.isEmpty((CharSequence)key)) {
                        hashMap.put(key, string);
                    }
                }
            }
        }
        catch (Exception ex) {}
        // A positive numeric price takes priority. Otherwise priceText is used only when
        // hasPriceText is true and the text is non-empty. Example: price 0, hasPriceText true and
        // priceText "9.9" give price "9.9"; price 1299 gives "1299" whatever the text holds. If
        // neither applies, any "price" from extraParams remains.
        if (itemInfo != null && itemInfo.price > 0L) {
            hashMap.put("price", String.valueOf(itemInfo.price));
        }
        else if (itemInfo != null && itemInfo.hasPriceText && !TextUtils.isEmpty((CharSequence)itemInfo.priceText)) {
            hashMap.put("price", String.valueOf(itemInfo.priceText));
        }
        UtTracker.expose((Object)activity, hashMap);
    }

    /**
     * The whole map is built inside the ifFromCache gate. itemid, shopid and spm-pre are put even
     * when null, while contentid and track_exp need non-empty values. feed_imp is always "1".
     */
    public static void exposureForLX(final String eventName, final String spmUrl, final String itemId, final String shopId, final String contentId, final String spmPre, final String trackExp) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d415ba1b", new Object[] { eventName, spmUrl, itemId, shopId, contentId, spmPre, trackExp });
            return;
        }
        if (!DetailTrackUtil.ifFromCache) {
            final Map<String, String> hashMap = new HashMap<>();
            hashMap.put("spm-url", spmUrl);
            hashMap.put("classification", DetailTrackUtil.classification);
            hashMap.put("itemid", itemId);
            hashMap.put("shopid", shopId);
            if (!TextUtils.isEmpty((CharSequence)contentId)) {
                hashMap.put("contentid", contentId);
            }
            hashMap.put("feed_imp", "1");
            hashMap.put("spm-pre", spmPre);
            if (!TextUtils.isEmpty((CharSequence)trackExp)) {
                hashMap.put("track_exp", trackExp);
            }
            UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, hashMap);
        }
    }

    /**
     * A null map is replaced with a new one. Otherwise the caller's map receives the same keys as
     * the overload above, overwriting any it already has, and only when ifFromCache is false.
     */
    public static void exposureForLX(final String eventName, final String spmUrl, final String itemId, final String shopId, final String contentId, final String spmPre, final String trackExp, final Map<String, String> map) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("dd33480a", new Object[] { eventName, spmUrl, itemId, shopId, contentId, spmPre, trackExp, map });
            return;
        }
        if (!DetailTrackUtil.ifFromCache) {
            Map params;
            if ((params = map) == null) {
                params = new HashMap();
            }
            params.put("spm-url", spmUrl);
            params.put("classification", DetailTrackUtil.classification);
            params.put("itemid", itemId);
            params.put("shopid", shopId);
            if (!TextUtils.isEmpty((CharSequence)contentId)) {
                params.put("contentid", contentId);
            }
            params.put("feed_imp", "1");
            params.put("spm-pre", spmPre);
            if (!TextUtils.isEmpty((CharSequence)trackExp)) {
                params.put("track_exp", trackExp);
            }
            UtTracker.expose(DetailTrackUtil.mPageName, eventName, 0L, params);
        }
    }

    /**
     * Builds the same keys as exposureForLX but sets click_to_feed_detail to "1" instead of
     * feed_imp. It is sent through the UtTracker.expose overload that takes mPageName, controlName
     * and spmUrl, and it is not gated by ifFromCache.
     */
    public static void clickUTForLX(final String controlName, final String spmUrl, final String itemId, final String shopId, final String contentId, final String spmPre, final String trackExp) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("2cb124fb", new Object[] { controlName, spmUrl, itemId, shopId, contentId, spmPre, trackExp });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        hashMap.put("itemid", itemId);
        hashMap.put("shopid", shopId);
        if (!TextUtils.isEmpty((CharSequence)contentId)) {
            hashMap.put("contentid", contentId);
        }
        hashMap.put("click_to_feed_detail", "1");
        hashMap.put("spm-pre", spmPre);
        if (!TextUtils.isEmpty((CharSequence)trackExp)) {
            hashMap.put("track_exp", trackExp);
        }
        UtTracker.expose(DetailTrackUtil.mPageName, controlName, spmUrl, hashMap);
    }

    /**
     * Writes the same keys into the caller's map, or into a new map when map is null, and sends it
     * as the overload above does.
     */
    public static void clickUTForLX(final String controlName, final String spmUrl, final String itemId, final String shopId, final String contentId, final String spmPre, final String trackExp, final Map<String, String> map) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a0b8c12a", new Object[] { controlName, spmUrl, itemId, shopId, contentId, spmPre, trackExp, map });
            return;
        }
        Map params;
        if ((params = map) == null) {
            params = new HashMap();
        }
        params.put("spm-url", spmUrl);
        params.put("classification", DetailTrackUtil.classification);
        params.put("itemid", itemId);
        params.put("shopid", shopId);
        if (!TextUtils.isEmpty((CharSequence)contentId)) {
            params.put("contentid", contentId);
        }
        params.put("click_to_feed_detail", "1");
        params.put("spm-pre", spmPre);
        if (!TextUtils.isEmpty((CharSequence)trackExp)) {
            params.put("track_exp", trackExp);
        }
        UtTracker.expose(DetailTrackUtil.mPageName, controlName, spmUrl, params);
    }

    /**
     * Builds the same map as clickUTForLX but sends it through UtTracker.click on mPageName
     * instead of expose.
     */
    public static void clickUTNewForLX(final String controlName, final String spmUrl, final String itemId, final String shopId, final String contentId, final String spmPre, final String trackExp) {
        final IpChange $ipChange = DetailTrackUtil.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3b7124e9", new Object[] { controlName, spmUrl, itemId, shopId, contentId, spmPre, trackExp });
            return;
        }
        final Map<String, String> hashMap = new HashMap<>();
        hashMap.put("spm-url", spmUrl);
        hashMap.put("classification", DetailTrackUtil.classification);
        hashMap.put("itemid", itemId);
        hashMap.put("shopid", shopId);
        if (!TextUtils.isEmpty((CharSequence)contentId)) {
            hashMap.put("contentid", contentId);
        }
        hashMap.put("click_to_feed_detail", "1");
        hashMap.put("spm-pre", spmPre);
        if (!TextUtils.isEmpty((CharSequence)trackExp)) {
            hashMap.put("track_exp", trackExp);
        }
        UtTracker.click(DetailTrackUtil.mPageName, controlName, spmUrl, hashMap);
    }
}
