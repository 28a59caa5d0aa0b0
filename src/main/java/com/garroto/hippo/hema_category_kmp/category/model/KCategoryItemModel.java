/*
 * Top-level category payload made of a scene type integer and a list of KClassification entries.
 * content starts as an empty ArrayList, but setContent accepts null, so readers of getContent must
 * handle both an empty list and null. Accessors defer to the static $ipChange dispatcher when it
 * is set.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@Keep
public final class KCategoryItemModel {
    public static transient volatile IpChange $ipChange;

    /**
     * getContent returns this list itself, so callers can add to it in place until setContent
     * replaces the reference.
     */
    @Nullable
    private List<KClassification> content = new ArrayList();
    /**
     * Zero until setScenetype runs.
     */
    private int scenetype;

    public final int getScenetype() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("e8556f8a", new Object[]{this})).intValue();
        }
        return this.scenetype;
    }

    public final void setScenetype(int scenetype) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.scenetype = scenetype;
        } else {
            ipChange.ipc$dispatch("ea4f5e58", new Object[]{this, new Integer(scenetype)});
        }
    }

    @Nullable
    public final List<KClassification> getContent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("5e4479bd", new Object[]{this});
        }
        return this.content;
    }

    public final void setContent(@Nullable List<KClassification> content) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.content = content;
        } else {
            ipChange.ipc$dispatch("4d1cdfaf", new Object[]{this, content});
        }
    }
}
