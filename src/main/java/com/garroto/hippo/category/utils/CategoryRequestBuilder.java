/*
 * Collects the goods list request's parameters in two ordered maps: plain params, each stored as
 * text, and trackInfo, merged from setters and context JSON. build() copies both, folds trackInfo
 * into one JSON text param with useC set, and wraps the result in an MtopRequest. getCacheKey()
 * hashes params alone. Setters may be called in any order, and again before each build; a null
 * value clears its key.
 */
package com.garroto.hippo.category.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import hema.location.HashUtils;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * Builds the goods list request (mtop.wdk.classify.queryclassifyitems.txd) of the category
 * screens' legacy path, with the same parameters the KMP condition sends.
 */
public class CategoryRequestBuilder {
    public static final String API_NAME = "mtop.wdk.classify.queryclassifyitems.txd";
    public static final String API_VERSION = "1.0";

    /**
     * Insertion order is kept, so the request data and the cache key list keys in the order they
     * were first set; putting a key again keeps its place.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    /**
     * These entries are sent as one nested JSON text under the trackInfo param, never as separate
     * params.
     */
    protected final Map<String, Object> trackInfo = new LinkedHashMap<>();

    /**
     * Null removes the key, so a setter called with null clears an earlier value; other values are
     * stored as their text, e.g. true as "true" and 1 as "1".
     */
    protected void put(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * Sets the shop ids; with withChannel the fixed channel params are sent too.
     */
    public void setShopIds(String shopIds, boolean withChannel) {
        put("shopIds", shopIds);
        // With withChannel false, channel params already set by an earlier call stay in place.
        if (withChannel) {
            put("channelSource", "hmtxd");
            put("channelScenarioGroup", "HMTXD");
            put("channelTerminal", "HMTXD_APP");
        }
    }

    public void setSecCatId(String secCatId) {
        put("secCatId", secCatId);
    }

    public void setOriginCatId(String originCatId) {
        put("originCatId", originCatId);
    }

    public void setCatId(String catId) {
        put("catId", catId);
    }

    public void setCatIds(String catIds) {
        put("catIds", catIds);
    }

    public void setPagination(String pagination) {
        put("pagination", pagination);
    }

    /**
     * A JSON object whose entries go into the request's trackInfo.
     */
    public void setContext(String context) {
        if (TextUtils.isEmpty(context)) {
            return;
        }
        // Parsed entries overwrite trackInfo entries of the same name; unparsable text is dropped
        // and trackInfo keeps what it had.
        try {
            trackInfo.putAll(JSON.parseObject(context));
        } catch (Exception ignored) {
        }
    }

    public void setNeedProperties(int needProperties) {
        put("needProperties", needProperties);
    }

    public void setNeedFullPageSize(boolean needFullPageSize) {
        put("needFullPageSize", needFullPageSize);
    }

    public void setBizType(String bizType) {
        put("bizType", bizType);
    }

    public void setNoInventory(boolean noInventory) {
        put("isNOInventory", noInventory);
    }

    public void setSort(String sort) {
        put("order", sort);
    }

    public void setEnableNisitc(int enableNisitc) {
        put("enableNisitc", enableNisitc);
    }

    public void setCurItemCatId(String curItemCatId) {
        put("curItemCatId", curItemCatId);
    }

    public void setRn(String rn) {
        put("rn", rn);
    }

    public void setExcludeItemTags(String excludeItemTags) {
        put("excludeItemTags", excludeItemTags);
    }

    public void setPageRenderType(String pageRenderType) {
        put("pageRenderType", pageRenderType);
    }

    public void setScene(String scene) {
        put("scene", scene);
    }

    public void setItemIds(String itemIds) {
        put("itemIds", itemIds);
    }

    public void setShelves(boolean shelves) {
        put("isShelves", shelves);
    }

    public void setBigCard(boolean bigCard) {
        put("isBigCard", bigCard);
    }

    public void setElderPageMode(boolean elderPageMode) {
        put("isElderPageMode", elderPageMode);
    }

    /**
     * Goes to trackInfo, so it changes the request but not the cache key.
     */
    public void setEnableDiscountSelect(boolean enable) {
        if (enable) {
            trackInfo.put("enableDiscountSelect", "1");
        } else {
            trackInfo.remove("enableDiscountSelect");
        }
    }

    /**
     * 0 to Integer.MAX_VALUE means no price filter; an open upper end is sent as "null".
     */
    public void setPriceRange(int start, int end) {
        if (start == 0 && end == Integer.MAX_VALUE) {
            params.remove("attribute");
            return;
        }
        Map<String, String> attribute = new LinkedHashMap<>();
        // E.g. (10, 50) gives {"priceRange":"10,50"} and (10, Integer.MAX_VALUE) gives
        // {"priceRange":"10,null"}, stored as JSON text under attribute.
        attribute.put("priceRange", start + "," + (end == Integer.MAX_VALUE ? "null" : String.valueOf(end)));
        put("attribute", JSON.toJSONString(attribute));
    }

    public void setCurrentSpmPre(String currentSpmPre) {
        put("currentSpmPre", currentSpmPre);
    }

    /**
     * Works on copies, so adding useC and trackInfo leaves the builder's maps unchanged and build
     * can run more than once.
     */
    protected Map<String, String> requestParams() {
        Map<String, String> all = new LinkedHashMap<>(params);
        Map<String, Object> track = new LinkedHashMap<>(trackInfo);
        track.put("useC", true);
        all.put("trackInfo", JSON.toJSONString(track));
        return all;
    }

    public MtopRequest build() {
        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion(API_VERSION);
        request.setNeedEcode(false);
        request.setNeedSession(false);
        request.setData(JSON.toJSONString(requestParams()));
        return request;
    }

    /**
     * The same parameters give the same key; trackInfo is left out.
     */
    public String getCacheKey() {
        // Each entry joins as key=value, e.g. shopIds=1|catId=2, in the maps' insertion order.
        return HashUtils.md5Hex(TextUtils.join("|", params.entrySet()));
    }
}
