/*
 * Collects the payload of a second-level category response: a business type, a free-form ext map,
 * a string-to-string global parameter map, the response text, cache parameters, a list of title
 * classify items and a list of category scene models. Most methods just read or write one field.
 * getFirstCatPicUrl and getFirstCatThemeColor instead look up fixed keys in ext through
 * JsonUtils.getString. Their results therefore depend on what ext holds at the time of the call
 * and are not stored here. As in the other models, every method hands its call to ipc$dispatch
 * when the static $ipChange hook holds an IpChange.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.jetbrains.annotations.Nullable;

@Keep
public final class KSecondCategoryResult {
    public static transient volatile IpChange $ipChange;
    @Nullable
    private String busiType;

    /**
     * Untyped values keyed by string; the two derived getters read their strings from this map.
     */
    @Nullable
    private Map<String, Object> ext;

    @Nullable
    private Map<String, String> hmGlobalParam;

    @TrackField
    @Nullable
    private String responseText;

    @TrackField
    @Nullable
    private KCacheParams cacheParams;

    @TrackField
    @Nullable
    private List<KTitleClassifyItem> tenChannelCats;

    /**
     * Begins as an empty ArrayList. The setter accepts null, though, so getScenes can still return
     * null after setScenes(null).
     */
    @Nullable
    private List<KCategoryItemModel> scenes = new ArrayList();

    @Nullable
    public final List<KCategoryItemModel> getScenes() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("5f0a1363", new Object[]{this});
        }
        return this.scenes;
    }

    public final void setScenes(@Nullable List<KCategoryItemModel> scenes) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4cb12561", new Object[]{this, scenes});
            return;
        }
        this.scenes = scenes;
    }

    @Nullable
    public final String getBusiType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("4d840660", new Object[]{this});
        }
        return this.busiType;
    }

    public final void setBusiType(@Nullable String busiType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("edda2016", new Object[]{this, busiType});
            return;
        }
        this.busiType = busiType;
    }

    @Nullable
    public final Map<String, Object> getExt() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("7b9b14a7", new Object[]{this});
        }
        return this.ext;
    }

    public final void setExt(@Nullable Map<String, Object> ext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("21ccc35f", new Object[]{this, ext});
            return;
        }
        this.ext = ext;
    }

    @Nullable
    public final Map<String, String> getHmGlobalParam() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("ef10d56b", new Object[]{this});
        }
        return this.hmGlobalParam;
    }

    public final void setHmGlobalParam(@Nullable Map<String, String> hmGlobalParam) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bcf47c1b", new Object[]{this, hmGlobalParam});
            return;
        }
        this.hmGlobalParam = hmGlobalParam;
    }

    @Nullable
    public final String getResponseText() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e2d071f5", new Object[]{this});
        }
        return this.responseText;
    }

    public final void setResponseText(@Nullable String responseText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7dc4121", new Object[]{this, responseText});
            return;
        }
        this.responseText = responseText;
    }

    @Nullable
    public final KCacheParams getCacheParams() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (KCacheParams) ipChange.ipc$dispatch("74d50351", new Object[]{this});
        }
        return this.cacheParams;
    }

    public final void setCacheParams(@Nullable KCacheParams cacheParams) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fd03cf01", new Object[]{this, cacheParams});
            return;
        }
        this.cacheParams = cacheParams;
    }

    /**
     * Returns the list held in the field itself, so changes a caller makes to it are also seen
     * through this object.
     */
    @Nullable
    public final List<KTitleClassifyItem> getTenChannelCats() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("eac56aa7", new Object[]{this});
        }
        return this.tenChannelCats;
    }

    public final void setTenChannelCats(@Nullable List<KTitleClassifyItem> tenChannelCats) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("347fea9d", new Object[]{this, tenChannelCats});
            return;
        }
        this.tenChannelCats = tenChannelCats;
    }

    /**
     * Reads the "baseFirstCatPicUrl" key from ext on each call. No field backs this getter, so it
     * has no setter, and the value changes only when a different ext is set.
     */
    @Nullable
    public final String getFirstCatPicUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("64429278", new Object[]{this});
        }
        return JsonUtils.getString(this.ext, "baseFirstCatPicUrl");
    }

    /**
     * Does the same lookup as getFirstCatPicUrl, but for the "baseThemeColor" key, so both values
     * come from the same ext map.
     */
    @Nullable
    public final String getFirstCatThemeColor() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("43c1b803", new Object[]{this});
        }
        return JsonUtils.getString(this.ext, "baseThemeColor");
    }
}
