/*
 * Wraps a single KCategoryItemResult under data, one level above the item result itself. Both
 * accessors use the same $ipChange forwarding as the other model classes, and data stays null
 * until setData is called, so readers must allow for a missing result.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import org.jetbrains.annotations.Nullable;

@Keep
public final class KCategoryItemResultResp {
    public static transient volatile IpChange $ipChange;

    @Nullable
    private KCategoryItemResult data;

    @Nullable
    public final KCategoryItemResult getData() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.data : (KCategoryItemResult) ipChange.ipc$dispatch("17e5227d", new Object[]{this});
    }

    public final void setData(@Nullable KCategoryItemResult data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.data = data;
        } else {
            ipChange.ipc$dispatch("f33c43d3", new Object[]{this, data});
        }
    }
}
