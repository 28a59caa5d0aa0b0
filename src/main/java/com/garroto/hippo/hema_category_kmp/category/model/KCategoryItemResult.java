/*
 * Holds one category item response: the typed item beans, raw data maps, and several optional
 * strings and maps, all read and written through plain accessors. Every accessor first reads the
 * static $ipChange. When it holds an IpChange, the call goes through ipc$dispatch with a method
 * key and an argument array led by this, and the field is not touched; otherwise the field is read
 * or assigned directly. Only categoryItemList starts non-null, as an empty ArrayList.
 * getDynamicParamToK is the single derived value, looked up from the ext map by key.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class KCategoryItemResult {
    /**
     * Shared by all instances and volatile, and each accessor reads it once into a local, so one
     * call acts on a single value even if the field changes meanwhile.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Raw records as generic maps, kept beside the typed categoryItemList; nothing in this class
     * keeps the two in step.
     */
    @Nullable
    private List<Map<String, Object>> dataList;

    /**
     * The constructor gives this an empty list, so a freshly built object returns an empty list
     * rather than null from the getter.
     */
    @NotNull
    @TrackField
    private List<KCategoryItemBean> categoryItemList;

    @Nullable
    private String noInventoryText;

    /**
     * A string-to-string map, unlike ext, which maps to Object; it is stored and returned as
     * given.
     */
    @Nullable
    private Map<String, String> hmGlobalParam;

    @Nullable
    private String rn;

    @Nullable
    private Map<String, Object> ext;

    /**
     * Nullable like most fields here; only categoryItemList gets a value at construction, so this
     * stays null until setCacheParams runs.
     */
    @TrackField
    @Nullable
    private KCacheParams cacheParams;

    @TrackField
    @Nullable
    private String responseText;

    @TrackField
    @Nullable
    private String traceId;

    /**
     * Every field other than categoryItemList starts at null; the list is a new mutable ArrayList.
     */
    public KCategoryItemResult() {
        super();
        this.categoryItemList = new ArrayList();
    }

    @Nullable
    public final List<Map<String, Object>> getDataList() {
        IpChange ipChange = $ipChange;
        // With an IpChange installed, the result is whatever the dispatch returns, cast to List;
        // the dataList field is not consulted at all.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.dataList : (List) ipChange.ipc$dispatch("6fd2c942", new Object[]{this});
    }

    public final void setDataList(@Nullable List<Map<String, Object>> dataList) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.dataList = dataList;
        } else {
            ipChange.ipc$dispatch("6029d862", new Object[]{this, dataList});
        }
    }

    @NotNull
    public final List<KCategoryItemBean> getCategoryItemList() {
        IpChange ipChange = $ipChange;
        // With no IpChange set, this returns the live list itself, so callers that add items
        // through it change this result's contents.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.categoryItemList : (List) ipChange.ipc$dispatch("69a009db", new Object[]{this});
    }

    public final void setCategoryItemList(@NotNull List<KCategoryItemBean> categoryItemList) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The list is shared, not copied: later changes made through the caller's reference
            // show up here too.
            this.categoryItemList = categoryItemList;
        } else {
            ipChange.ipc$dispatch("1126dee9", new Object[]{this, categoryItemList});
        }
    }

    @Nullable
    public final String getNoInventoryText() {
        IpChange ipChange = $ipChange;
        // Stays null unless setNoInventoryText is called; nothing here supplies a default text.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.noInventoryText : (String) ipChange.ipc$dispatch("c98f0807", new Object[]{this});
    }

    public final void setNoInventoryText(@Nullable String noInventoryText) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.noInventoryText = noInventoryText;
        } else {
            ipChange.ipc$dispatch("2279cdb7", new Object[]{this, noInventoryText});
        }
    }

    @Nullable
    public final Map<String, String> getHmGlobalParam() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.hmGlobalParam : (Map) ipChange.ipc$dispatch("ef10d56b", new Object[]{this});
    }

    public final void setHmGlobalParam(@Nullable Map<String, String> hmGlobalParam) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.hmGlobalParam = hmGlobalParam;
        } else {
            ipChange.ipc$dispatch("bcf47c1b", new Object[]{this, hmGlobalParam});
        }
    }

    @Nullable
    public final String getRn() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.rn : (String) ipChange.ipc$dispatch("5ed80607", new Object[]{this});
    }

    public final void setRn(@Nullable String rn) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.rn = rn;
        } else {
            ipChange.ipc$dispatch("d0b60e4f", new Object[]{this, rn});
        }
    }

    @Nullable
    public final Map<String, Object> getExt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.ext : (Map) ipChange.ipc$dispatch("7b9b14a7", new Object[]{this});
    }

    /**
     * Replacing ext also changes what getDynamicParamToK returns, since that method reads this
     * field on every call.
     */
    public final void setExt(@Nullable Map<String, Object> ext) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.ext = ext;
        } else {
            ipChange.ipc$dispatch("21ccc35f", new Object[]{this, ext});
        }
    }

    @Nullable
    public final KCacheParams getCacheParams() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.cacheParams : (KCacheParams) ipChange.ipc$dispatch("74d50351", new Object[]{this});
    }

    public final void setCacheParams(@Nullable KCacheParams cacheParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.cacheParams = cacheParams;
        } else {
            ipChange.ipc$dispatch("fd03cf01", new Object[]{this, cacheParams});
        }
    }

    @Nullable
    public final String getResponseText() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.responseText : (String) ipChange.ipc$dispatch("e2d071f5", new Object[]{this});
    }

    public final void setResponseText(@Nullable String responseText) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.responseText = responseText;
        } else {
            ipChange.ipc$dispatch("7dc4121", new Object[]{this, responseText});
        }
    }

    @Nullable
    public final String getTraceId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.traceId : (String) ipChange.ipc$dispatch("9afc202f", new Object[]{this});
    }

    public final void setTraceId(@Nullable String traceId) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.traceId = traceId;
        } else {
            ipChange.ipc$dispatch("cb8b6e8f", new Object[]{this, traceId});
        }
    }

    /**
     * Computed on each call rather than stored; ext may be null and is passed to
     * JsonUtils.getString unchanged, with dynamicParamToK as the key.
     */
    @Nullable
    public final String getDynamicParamToK() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? JsonUtils.getString(this.ext, "dynamicParamToK") : (String) ipChange.ipc$dispatch("16200ded", new Object[]{this});
    }
}
