/*
 * Models a first-level class resource as a KBaseClassify, holding category id text, tag and type
 * strings, tracking values, an int position and a group tag value. Only resolveCatId is
 * overridden, and it returns frontCatIds; everything else is plain field storage. Unlike the other
 * model classes it is not final, so it can be subclassed, but its accessors are final. Each
 * accessor follows the same $ipChange forwarding and uses the field only when no IpChange is
 * installed.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import org.jetbrains.annotations.Nullable;

@Keep
public class KClassResourceFirst extends KBaseClassify {
    public static transient volatile IpChange $ipChange;

    /**
     * Returned unchanged by resolveCatId, so this is the category id that callers of the
     * KBaseClassify method see; no splitting or parsing happens here.
     */
    @Nullable
    private String frontCatIds;

    @Nullable
    private String excludeItemTags;

    @Nullable
    private String bizType;

    @Nullable
    private String circleType;

    @Nullable
    private String spm;

    /**
     * Held as a raw String, unlike the map-typed trackParams of KChildCatDO, so any parsing is
     * left to whoever reads it.
     */
    @Nullable
    private String trackParams;

    /**
     * Defaults to 0, not -1 as KChildCatDO.tabPos does, so an unset value here cannot be told
     * apart from an explicit 0.
     */
    @TrackField
    private int showPosition;

    /**
     * groupTag and groupTagValue are stored separately, and no code here keeps one consistent with
     * the other.
     */
    @Nullable
    private String groupTag;

    /**
     * A primitive int, so it reads as 0 until set rather than null like groupTag.
     */
    private int groupTagValue;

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

    @Nullable
    public final String getSpm() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.spm : (String) ipChange.ipc$dispatch("d8ae70bf", new Object[]{this});
    }

    public final void setSpm(@Nullable String spm) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.spm = spm;
        } else {
            ipChange.ipc$dispatch("2bac89ff", new Object[]{this, spm});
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

    public final int getShowPosition() {
        IpChange ipChange = $ipChange;
        // A dispatched result is cast to Number and unboxed, so a null result throws rather than
        // giving 0.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.showPosition : ((Number) ipChange.ipc$dispatch("57556436", new Object[]{this})).intValue();
    }

    public final void setShowPosition(int showPosition) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.showPosition = showPosition;
        } else {
            // Boxed with new Integer because the dispatch arguments travel in an Object array led
            // by this.
            ipChange.ipc$dispatch("6eeda394", new Object[]{this, new Integer(showPosition)});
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

    /**
     * Overrides only resolveCatId; the other KBaseClassify methods keep whatever the superclass
     * defines, unlike KChildCatDO, which overrides the tag and picture title ones too.
     */
    @Override
    @Nullable
    public String resolveCatId() {
        IpChange ipChange = $ipChange;
        // Reads the field directly rather than calling getFrontCatIds, so with no IpChange set the
        // two agree, but neither goes through the other.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.frontCatIds : (String) ipChange.ipc$dispatch("ae242714", new Object[]{this});
    }

    // Super-call bridge for hot patching; no super methods are routed here, so every lookup fails.
    public static Object ipc$super(KClassResourceFirst target, String methodName, Object... args) throws InstantReloadException {
        // The first hashCode result is discarded; a null methodName fails here with
        // NullPointerException instead of reaching the InstantReloadException.
        methodName.hashCode();
        // Each call ends in this exception, whose message carries the method name, its hash code
        // and the class path, so any super call routed here fails rather than returning a value.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()),
                "com/garroto/hippo/hema_category_kmp/category/model/KClassResourceFirst"));
    }
}
