/*
 * A fastjson bean for the cart answer's global block, built in one step by parseCartGlobal. Nested
 * Feature, ControlParas and AllItemInfo hold typed values, while tagTypeMap and otherParams stay
 * raw JSON for callers to read. Keys missing from the JSON leave Java defaults: 0 for numbers,
 * false for flags and null for objects.
 */
package com.garroto.hippo.alicart.data.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The cart answer's global settings: features (check limits and other parameters), control
 * parameters (cache, remote check, preload), the tag kinds of its components and the count of all
 * items.
 */
public class CartGlobal {
    private Feature feature;
    private ControlParas controlParas;
    private JSONObject tagTypeMap;
    /**
     * Nested objects are null when their key is absent, so callers must check before reading, e.g.
     * getAllItemInfo().getValue().
     */
    private AllItemInfo allItemInfo;

    /** Reads the global data; null when there is none. */
    public static CartGlobal parseCartGlobal(JSONObject global) {
        if (global == null) {
            return null;
        }
        try {
            // fastjson maps keys onto the bean's setters by name; unknown keys are skipped.
            return global.toJavaObject(CartGlobal.class);
        } catch (Exception e) {
            // Any conversion failure gives the same null as a missing block, so callers cannot
            // tell the two apart.
            return null;
        }
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public ControlParas getControlParas() {
        return controlParas;
    }

    public void setControlParas(ControlParas controlParas) {
        this.controlParas = controlParas;
    }

    public JSONObject getTagTypeMap() {
        return tagTypeMap;
    }

    public void setTagTypeMap(JSONObject tagTypeMap) {
        this.tagTypeMap = tagTypeMap;
    }

    public AllItemInfo getAllItemInfo() {
        return allItemInfo;
    }

    public void setAllItemInfo(AllItemInfo allItemInfo) {
        this.allItemInfo = allItemInfo;
    }

    public static class Feature {
        /**
         * Both limits read 0 when the server omits them.
         */
        private int checkMax;
        private int maxCheckCount;
        private JSONObject otherParams;

        public int getCheckMax() {
            return checkMax;
        }

        public void setCheckMax(int checkMax) {
            this.checkMax = checkMax;
        }

        public int getMaxCheckCount() {
            return maxCheckCount;
        }

        public void setMaxCheckCount(int maxCheckCount) {
            this.maxCheckCount = maxCheckCount;
        }

        public JSONObject getOtherParams() {
            return otherParams;
        }

        public void setOtherParams(JSONObject otherParams) {
            this.otherParams = otherParams;
        }
    }

    public static class ControlParas {
        private boolean allowClearCache;
        private boolean remoteCheck;
        /**
         * All three flags default to false when absent, so a missing controlParas block turns each
         * one off.
         */
        private boolean preLoadOpen;

        public boolean isAllowClearCache() {
            return allowClearCache;
        }

        public void setAllowClearCache(boolean allowClearCache) {
            this.allowClearCache = allowClearCache;
        }

        public boolean isRemoteCheck() {
            return remoteCheck;
        }

        public void setRemoteCheck(boolean remoteCheck) {
            this.remoteCheck = remoteCheck;
        }

        public boolean isPreLoadOpen() {
            return preLoadOpen;
        }

        public void setPreLoadOpen(boolean preLoadOpen) {
            this.preLoadOpen = preLoadOpen;
        }
    }

    public static class AllItemInfo {
        /**
         * A long, so large counts do not overflow; 0 when omitted.
         */
        private long value;

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }
}
