/*
 * Base model for a category entry that holds a title, a picture URL and tracked dynamic tag info.
 * Subclasses override hooks to supply a category id, selected and unselected picture titles, tags
 * and a tag type. The base hooks return null, or -1 for the tag type, so a subclass that overrides
 * none of them reports no picture titles and no tags. hasPicTitle and resolvePicTitleUrl build on
 * the two picture-title hooks and treat null and empty strings alike. Each concrete method first
 * defers to the static $ipChange dispatcher when it is set.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

@Keep
public abstract class KBaseClassify {
    public static transient volatile IpChange $ipChange;

    @TrackField
    @Nullable
    private Map<String, Object> dynamicTagInfo;

    @Nullable
    private String picUrl;

    @Nullable
    private String title;

    /**
     * True when either picture title is non-empty. The unselected title is checked first, and the
     * selected hook is called only when that one is null or empty. Example: unselected "" with
     * selected "s.png" gives true; both null gives false.
     */
    public final boolean hasPicTitle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("24d31433", new Object[]{this})).booleanValue();
        }
        String unselectPicTitle = resolveUnselectPicTitle();
        if (unselectPicTitle == null || unselectPicTitle.length() == 0) {
            String selectPicTitle = resolveSelectPicTitle();
            return (selectPicTitle == null || selectPicTitle.length() == 0) ? false : true;
        }
        return true;
    }

    /**
     * The only abstract hook, so every concrete subclass must supply a category id, which may be
     * null.
     */
    @Nullable
    public abstract String resolveCatId();

    /** Prefers the picture title of the requested state and falls back to the other one. */
    @Nullable
    public final String resolvePicTitleUrl(boolean selected) {
        String picTitle;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("9d04b968", new Object[]{this, new Boolean(selected)});
        }
        if (selected) {
            picTitle = resolveSelectPicTitle();
        } else {
            picTitle = resolveUnselectPicTitle();
        }
        if (picTitle == null || picTitle.length() == 0) {
            // For example, selected=true with select "" and unselect "u.png" gives "u.png".
            picTitle = selected ? resolveUnselectPicTitle() : resolveSelectPicTitle();
        }
        // If both titles are null or empty the method returns null, never an empty string, so
        // callers need only a null check.
        if (picTitle == null || picTitle.length() == 0) {
            return null;
        }
        return picTitle;
    }

    /**
     * Returns null unless a subclass overrides it. Its value feeds hasPicTitle and
     * resolvePicTitleUrl.
     */
    @Nullable
    public String resolveSelectPicTitle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("ab4113a3", new Object[]{this});
        }
        return null;
    }

    /**
     * Returns null unless overridden; nothing in this class reads it.
     */
    @Nullable
    public String resolveTags() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b69653f4", new Object[]{this});
        }
        return null;
    }

    /**
     * Returns null unless overridden; nothing in this class reads it.
     */
    @Nullable
    public String resolveTagsImg() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("144db85b", new Object[]{this});
        }
        return null;
    }

    /**
     * Returns -1 unless a subclass overrides it.
     */
    public int resolveTagType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("d790cae2", new Object[]{this})).intValue();
        }
        return -1;
    }

    /**
     * Returns null unless overridden. hasPicTitle checks this title before the selected one, and
     * resolvePicTitleUrl uses it first when selected is false.
     */
    @Nullable
    public String resolveUnselectPicTitle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("4da1296a", new Object[]{this});
        }
        return null;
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
    public final Map<String, Object> getDynamicTagInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("ed3affdb", new Object[]{this});
        }
        return this.dynamicTagInfo;
    }

    public final void setDynamicTagInfo(@Nullable Map<String, Object> dynamicTagInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.dynamicTagInfo = dynamicTagInfo;
        } else {
            ipChange.ipc$dispatch("24dd4713", new Object[]{this, dynamicTagInfo});
        }
    }
}
