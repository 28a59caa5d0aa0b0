/*
 * Describes a child category entry as a KBaseClassify, storing its id, tag text, tag picture URL,
 * tag type, an extend map, and tracking, position and width values. The resolve methods fill the
 * KBaseClassify overrides from these fields: resolveCatId gives catId, resolveTags gives tags,
 * resolveTagsImg gives tagPicUrl, resolveTagType gives tagType, and the two picture title methods
 * read keys from extend. Like the plain accessors, each override forwards to the static $ipChange
 * when one is set and otherwise reads the fields directly. ipc$super always throws.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

@Keep
public final class KChildCatDO extends KBaseClassify {
    public static transient volatile IpChange $ipChange;

    @Nullable
    private String catId;

    @Nullable
    private String tags;

    @Nullable
    private String tagPicUrl;

    /**
     * Free-form extra data. The select and unselect picture titles are read from it by key each
     * time they are resolved and are never cached in fields.
     */
    @Nullable
    private Map<String, Object> extend;

    /**
     * A plain int that defaults to 0 when unset; the same field backs both getTagType and
     * resolveTagType.
     */
    private int tagType;

    /**
     * Kept as a String rather than a number, so any numeric use needs parsing by the caller.
     */
    @Nullable
    private String itemCount;

    /**
     * Typed as a map here, whereas KClassResourceFirst keeps its trackParams as a String.
     */
    @Nullable
    private Map<String, Object> trackParams;

    /**
     * Starts at -1 rather than 0, so an entry whose position was never assigned can be told apart
     * from one set to 0.
     */
    @TrackField
    private int tabPos = -1;

    /**
     * False until set; no code here derives it from the other fields.
     */
    @TrackField
    private boolean tabIsAll;

    /**
     * Defaults to 0; nothing here computes it from the picture titles.
     */
    @TrackField
    private int picTitleWidth;

    @Nullable
    public final String getCatId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.catId : (String) ipChange.ipc$dispatch("c8e7e3fe", new Object[]{this});
    }

    public final void setCatId(@Nullable String catId) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.catId = catId;
        } else {
            ipChange.ipc$dispatch("ed31a0", new Object[]{this, catId});
        }
    }

    @Nullable
    public final String getTags() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.tags : (String) ipChange.ipc$dispatch("335251ca", new Object[]{this});
    }

    public final void setTags(@Nullable String tags) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.tags = tags;
        } else {
            ipChange.ipc$dispatch("cb7727ec", new Object[]{this, tags});
        }
    }

    @Nullable
    public final String getTagPicUrl() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.tagPicUrl : (String) ipChange.ipc$dispatch("92cf2590", new Object[]{this});
    }

    public final void setTagPicUrl(@Nullable String tagPicUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.tagPicUrl = tagPicUrl;
        } else {
            ipChange.ipc$dispatch("4953484e", new Object[]{this, tagPicUrl});
        }
    }

    @Nullable
    public final Map<String, Object> getExtend() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.extend : (Map) ipChange.ipc$dispatch("e1791c8c", new Object[]{this});
    }

    public final void setExtend(@Nullable Map<String, Object> extend) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.extend = extend;
        } else {
            ipChange.ipc$dispatch("8f387482", new Object[]{this, extend});
        }
    }

    public final int getTagType() {
        IpChange ipChange = $ipChange;
        // When dispatched, the returned Object is cast to Number and unboxed with intValue, so a
        // null or non-numeric result throws instead of giving 0.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.tagType : ((Number) ipChange.ipc$dispatch("644c1738", new Object[]{this})).intValue();
    }

    public final void setTagType(int tagType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.tagType = tagType;
        } else {
            // The int is boxed into a new Integer because ipc$dispatch takes its arguments as an
            // Object array.
            ipChange.ipc$dispatch("5b803f6a", new Object[]{this, new Integer(tagType)});
        }
    }

    @Nullable
    public final String getItemCount() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.itemCount : (String) ipChange.ipc$dispatch("b07923b3", new Object[]{this});
    }

    public final void setItemCount(@Nullable String itemCount) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.itemCount = itemCount;
        } else {
            ipChange.ipc$dispatch("e0e90e8b", new Object[]{this, itemCount});
        }
    }

    @Nullable
    public final Map<String, Object> getTrackParams() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.trackParams : (Map) ipChange.ipc$dispatch("147f0f37", new Object[]{this});
    }

    public final void setTrackParams(@Nullable Map<String, Object> trackParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.trackParams = trackParams;
        } else {
            ipChange.ipc$dispatch("59414ecf", new Object[]{this, trackParams});
        }
    }

    public final int getTabPos() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.tabPos : ((Number) ipChange.ipc$dispatch("dd6fbb6f", new Object[]{this})).intValue();
    }

    public final void setTabPos(int tabPos) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.tabPos = tabPos;
        } else {
            ipChange.ipc$dispatch("66ed9a7b", new Object[]{this, new Integer(tabPos)});
        }
    }

    public final boolean getTabIsAll() {
        IpChange ipChange = $ipChange;
        // Follows the same unboxing rule as the int getters, but through Boolean.booleanValue, so
        // a null dispatch result throws.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.tabIsAll : ((Boolean) ipChange.ipc$dispatch("eaa93783", new Object[]{this})).booleanValue();
    }

    public final void setTabIsAll(boolean tabIsAll) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.tabIsAll = tabIsAll;
        } else {
            ipChange.ipc$dispatch("fd54d1a9", new Object[]{this, new Boolean(tabIsAll)});
        }
    }

    public final int getPicTitleWidth() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.picTitleWidth : ((Number) ipChange.ipc$dispatch("f4f90b3c", new Object[]{this})).intValue();
    }

    public final void setPicTitleWidth(int picTitleWidth) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.picTitleWidth = picTitleWidth;
        } else {
            ipChange.ipc$dispatch("415452e6", new Object[]{this, new Integer(picTitleWidth)});
        }
    }

    @Override
    @Nullable
    public String resolveCatId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.catId : (String) ipChange.ipc$dispatch("ae242714", new Object[]{this});
    }

    @Override
    @Nullable
    public String resolveTags() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.tags : (String) ipChange.ipc$dispatch("b69653f4", new Object[]{this});
    }

    @Override
    @Nullable
    public String resolveTagsImg() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.tagPicUrl : (String) ipChange.ipc$dispatch("144db85b", new Object[]{this});
    }

    @Override
    public int resolveTagType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.tagType : ((Number) ipChange.ipc$dispatch("d790cae2", new Object[]{this})).intValue();
    }

    @Override
    @Nullable
    public String resolveUnselectPicTitle() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? JsonUtils.getString(this.extend, "unselectPicTitle") : (String) ipChange.ipc$dispatch("4da1296a", new Object[]{this});
    }

    @Override
    @Nullable
    public String resolveSelectPicTitle() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? JsonUtils.getString(this.extend, "selectPicTitle") : (String) ipChange.ipc$dispatch("ab4113a3", new Object[]{this});
    }

    // Super-call bridge for hot patching; no super methods are routed here, so every lookup fails.
    public static Object ipc$super(KChildCatDO target, String methodName, Object... args) throws InstantReloadException {
        // The hash is computed and discarded, then computed again for the message; a null
        // methodName throws NullPointerException here before the InstantReloadException is built.
        methodName.hashCode();
        // The message gives the requested method name, its hash code and this class's
        // slash-separated path, which is all a caller gets to trace the failed lookup.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/hema_category_kmp/category/model/KChildCatDO"));
    }
}
