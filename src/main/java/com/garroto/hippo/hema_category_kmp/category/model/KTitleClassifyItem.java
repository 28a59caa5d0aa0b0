/*
 * Holds one category title entry: display, tracking, filtering and grouping fields, filled one at
 * a time through setters, in bulk through fillFromParams or fillFromFirstResource, or read back
 * through getters. resolveTrackParamsObj turns the trackParams JSON text into a map the first time
 * it is asked and keeps that map in trackParamsObj for later calls. compareSortWeight orders
 * entries by sortWeight, highest first. Every method first reads the static $ipChange, and when it
 * is set, hands the call to its ipc$dispatch with a string key instead of running its own body.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class KTitleClassifyItem {
    /**
     * When non-null, every method forwards to ipc$dispatch with an Object array of this followed
     * by its arguments. Primitive arguments are boxed, and results are cast back, with int results
     * read through Number.intValue.
     */
    public static transient volatile IpChange $ipChange;

    @Nullable
    private String frontCatIds;

    @Nullable
    private String title;

    @Nullable
    private String bizType;

    @Nullable
    private String picUrl;

    @Nullable
    private String spmUrl;

    @Nullable
    private String trackParams;

    /**
     * Once non-null, this map takes priority over trackParams in resolveTrackParamsObj. Neither
     * setTrackParams, fillFromParams nor fillFromFirstResource clears it, so an older parsed map
     * keeps being returned after trackParams is replaced.
     */
    @Nullable
    private Map<String, Object> trackParamsObj;

    @Nullable
    private String excludeItemTags;

    @Nullable
    private String circleType;

    /**
     * Compared by compareSortWeight. fillFromFirstResource always resets it to 0.
     */
    private int sortWeight;

    @Nullable
    private String groupTag;

    private int groupTagValue;

    @Nullable
    public final String getTitle() {
        // The static is read once into a local, so the null check and the dispatch call use the
        // same value even if another thread changes the field in between.
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.title : (String) ipChange.ipc$dispatch("b5267f97", new Object[]{this});
    }

    public final void setTitle(@Nullable String title) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.title = title;
        } else {
            ipChange.ipc$dispatch("9c820927", new Object[]{this, title});
        }
    }

    @Nullable
    public final String getFrontCatIds() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.frontCatIds : (String) ipChange.ipc$dispatch("d1e5b0c4", new Object[]{this});
    }

    public final void setFrontCatIds(@Nullable String frontCatIds) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.frontCatIds = frontCatIds;
        } else {
            ipChange.ipc$dispatch("8287969a", new Object[]{this, frontCatIds});
        }
    }

    @Nullable
    public final String getBizType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.bizType : (String) ipChange.ipc$dispatch("9c07dca2", new Object[]{this});
    }

    public final void setBizType(@Nullable String bizType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.bizType = bizType;
        } else {
            ipChange.ipc$dispatch("ebf7407c", new Object[]{this, bizType});
        }
    }

    @Nullable
    public final String getPicUrl() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.picUrl : (String) ipChange.ipc$dispatch("a92c3f5e", new Object[]{this});
    }

    public final void setPicUrl(@Nullable String picUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.picUrl = picUrl;
        } else {
            ipChange.ipc$dispatch("1c0599d8", new Object[]{this, picUrl});
        }
    }

    @Nullable
    public final String getSpmUrl() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.spmUrl : (String) ipChange.ipc$dispatch("8bf3b984", new Object[]{this});
    }

    public final void setSpmUrl(@Nullable String spmUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.spmUrl = spmUrl;
        } else {
            ipChange.ipc$dispatch("922d6472", new Object[]{this, spmUrl});
        }
    }

    @Nullable
    public final String getTrackParams() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.trackParams : (String) ipChange.ipc$dispatch("19f0c05e", new Object[]{this});
    }

    public final void setTrackParams(@Nullable String trackParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.trackParams = trackParams;
        } else {
            ipChange.ipc$dispatch("3bde7a40", new Object[]{this, trackParams});
        }
    }

    @Nullable
    public final String getExcludeItemTags() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.excludeItemTags : (String) ipChange.ipc$dispatch("47d90d69", new Object[]{this});
    }

    public final void setExcludeItemTags(@Nullable String excludeItemTags) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.excludeItemTags = excludeItemTags;
        } else {
            ipChange.ipc$dispatch("6d707495", new Object[]{this, excludeItemTags});
        }
    }

    @Nullable
    public final String getCircleType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.circleType : (String) ipChange.ipc$dispatch("df31f2d9", new Object[]{this});
    }

    public final void setCircleType(@Nullable String circleType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.circleType = circleType;
        } else {
            ipChange.ipc$dispatch("7df5efbd", new Object[]{this, circleType});
        }
    }

    public final int getSortWeight() {
        IpChange ipChange = $ipChange;
        // ipc$dispatch returns an Object, so the boxed result is cast to Number and unboxed to
        // match the int return type.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.sortWeight : ((Number) ipChange.ipc$dispatch("d4a87c26", new Object[]{this})).intValue();
    }

    public final void setSortWeight(int sortWeight) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.sortWeight = sortWeight;
        } else {
            // The int is boxed because the dispatch array holds only objects.
            ipChange.ipc$dispatch("f73e16a4", new Object[]{this, new Integer(sortWeight)});
        }
    }

    @Nullable
    public final String getGroupTag() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.groupTag : (String) ipChange.ipc$dispatch("37be4988", new Object[]{this});
    }

    public final void setGroupTag(@Nullable String groupTag) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.groupTag = groupTag;
        } else {
            ipChange.ipc$dispatch("4ae841ee", new Object[]{this, groupTag});
        }
    }

    public final int getGroupTagValue() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.groupTagValue : ((Number) ipChange.ipc$dispatch("488f4e5a", new Object[]{this})).intValue();
    }

    public final void setGroupTagValue(int groupTagValue) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.groupTagValue = groupTagValue;
        } else {
            ipChange.ipc$dispatch("60867388", new Object[]{this, new Integer(groupTagValue)});
        }
    }

    @Nullable
    public final Map<String, Object> getTrackParamsObj() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.trackParamsObj : (Map) ipChange.ipc$dispatch("ccdf7cf8", new Object[]{this});
    }

    public final void setTrackParamsObj(@Nullable Map<String, Object> trackParamsObj) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.trackParamsObj = trackParamsObj;
        } else {
            ipChange.ipc$dispatch("39c86d96", new Object[]{this, trackParamsObj});
        }
    }

    /**
     * Copies arguments by position: frontCatIds through trackParams, then excludeItemTags and
     * sortWeight. groupTag, groupTagValue, circleType and
     * trackParamsObj keep their previous values.
     */
    public final void fillFromParams(@Nullable String frontCatIds, @Nullable String title, @Nullable String bizType, @Nullable String picUrl, @Nullable String spmUrl, @Nullable String trackParams, @Nullable String excludeItemTags, int sortWeight) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.frontCatIds = frontCatIds;
            this.title = title;
            this.bizType = bizType;
            this.picUrl = picUrl;
            this.spmUrl = spmUrl;
            this.trackParams = trackParams;
            this.sortWeight = sortWeight;
            this.excludeItemTags = excludeItemTags;
            return;
        }
        // The array keeps parameter order, with excludeItemTags before the boxed sortWeight, even
        // though the body above assigns sortWeight first.
        ipChange.ipc$dispatch("d8bc3dc3", new Object[]{this, frontCatIds, title, bizType, picUrl, spmUrl, trackParams, excludeItemTags, new Integer(sortWeight)});
    }

    /**
     * Copies eleven of the twelve fields from the resource, taking spmUrl from getSpm and setting
     * sortWeight to 0 rather than reading it from the resource. trackParamsObj is left alone, so a
     * map parsed from earlier trackParams survives the refill.
     */
    public final void fillFromFirstResource(@NotNull KClassResourceFirst kClassResourceFirst) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.frontCatIds = kClassResourceFirst.getFrontCatIds();
            this.title = kClassResourceFirst.getTitle();
            this.bizType = kClassResourceFirst.getBizType();
            this.picUrl = kClassResourceFirst.getPicUrl();
            this.spmUrl = kClassResourceFirst.getSpm();
            this.trackParams = kClassResourceFirst.getTrackParams();
            this.sortWeight = 0;
            this.excludeItemTags = kClassResourceFirst.getExcludeItemTags();
            this.groupTag = kClassResourceFirst.getGroupTag();
            this.groupTagValue = kClassResourceFirst.getGroupTagValue();
            this.circleType = kClassResourceFirst.getCircleType();
            return;
        }
        ipChange.ipc$dispatch("ffc87592", new Object[]{this, kClassResourceFirst});
    }

    /** Lazily parses the trackParams JSON into a map and caches it; parse errors are ignored. */
    @Nullable
    public final Map<String, Object> resolveTrackParamsObj() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("a266978e", new Object[]{this});
        } else if (this.trackParamsObj != null) {
            return this.trackParamsObj;
        } else {
            String str = this.trackParams;
            // Null or empty text ends here with null and nothing is cached, so a later call after
            // setTrackParams will try to parse again.
            if (str == null || str.length() == 0) {
                return null;
            }
            try {
                String str2 = this.trackParams;
                // fastjson parses the text into a Map. For example, {"a":1} yields a one-entry
                // map, while text that parses to null leaves the cache unchanged.
                Map map = (Map) (str2 == null ? null : JSON.parseObject(str2, Map.class));
                if (map != null) {
                    // Only a non-null result is cached, so a null parse does not overwrite
                    // anything.
                    this.trackParamsObj = map;
                }
                return this.trackParamsObj;
            } catch (Throwable th) {
                return this.trackParamsObj;
            }
        }
    }

    /**
     * Returns other minus this, so a larger weight sorts first: this at 1 and other at 5 gives 4,
     * placing this after other. Weights far apart near the int limits overflow the subtraction and
     * flip the sign.
     */
    public final int compareSortWeight(@NotNull KTitleClassifyItem kTitleClassifyItem) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? kTitleClassifyItem.sortWeight - this.sortWeight : ((Number) ipChange.ipc$dispatch("3c55c162", new Object[]{this, kTitleClassifyItem})).intValue();
    }
}
