/*
 * Envelope whose single data field holds the KSecondCategoryResult. It is read and written through
 * a getter and setter that defer to ipc$dispatch when the static $ipChange hook is set.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;


import org.jetbrains.annotations.Nullable;

@Keep
public final class KSecondCategoryResultResp {
    public static transient volatile IpChange $ipChange;
    /**
     * Stays null until setData is called, so getData callers must handle a missing result.
     */
    @Nullable
    private KSecondCategoryResult data;

    @Nullable
    public final KSecondCategoryResult getData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (KSecondCategoryResult) ipChange.ipc$dispatch("607062fc", new Object[]{this});
        }
        return this.data;
    }

    public final void setData(@Nullable KSecondCategoryResult data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("97a4b252", new Object[]{this, data});
            return;
        }
        this.data = data;
    }
}
