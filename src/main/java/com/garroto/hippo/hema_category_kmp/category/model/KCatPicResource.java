/*
 * Mutable picture resource with a link URL, a picture URL, a title and a map of tracking
 * parameters. All four are nullable and stay null until set. Getters return the stored references
 * directly and setters store the caller's objects, so changes to the trackParams map are shared
 * between the caller and this object. When the static $ipChange dispatcher is set, each accessor
 * forwards its call to it instead of touching the fields.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

@Keep
public final class KCatPicResource {
    public static transient volatile IpChange $ipChange;

    @Nullable
    private String linkUrl;

    @Nullable
    private String picUrl;

    @Nullable
    private String title;

    /**
     * Values are untyped Objects, so readers must cast each entry themselves.
     */
    @Nullable
    private Map<String, Object> trackParams;

    @Nullable
    public final String getLinkUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a02c617a", new Object[]{this});
        }
        return this.linkUrl;
    }

    public final void setLinkUrl(@Nullable String linkUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.linkUrl = linkUrl;
        } else {
            ipChange.ipc$dispatch("6c6356a4", new Object[]{this, linkUrl});
        }
    }

    /**
     * The dispatch strings for getPicUrl, setPicUrl, getTitle and setTitle are the same ones used
     * by the same-named accessors in KBaseClassify.
     */
    @Nullable
    public final String getPicUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a92c3f5e", new Object[]{this});
        }
        return this.picUrl;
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
    public final String getTitle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b5267f97", new Object[]{this});
        }
        return this.title;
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
    public final Map<String, Object> getTrackParams() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("147f0f37", new Object[]{this});
        }
        return this.trackParams;
    }

    public final void setTrackParams(@Nullable Map<String, Object> trackParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.trackParams = trackParams;
        } else {
            ipChange.ipc$dispatch("59414ecf", new Object[]{this, trackParams});
        }
    }
}
