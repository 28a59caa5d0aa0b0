/*
 * Wraps a single nullable template id string with a getter and a setter. Each of them forwards to
 * ipc$dispatch instead when the static $ipChange hook is set.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;


import org.jetbrains.annotations.Nullable;

@Keep
public final class KGoodsItemShowTpl {
    public static transient volatile IpChange $ipChange;
    /**
     * Null until setTemplateId is called; nothing here supplies a default.
     */
    @Nullable
    private String templateId;

    @Nullable
    public final String getTemplateId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a67390ae", new Object[]{this});
        }
        return this.templateId;
    }

    public final void setTemplateId(@Nullable String templateId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9ee80c88", new Object[]{this, templateId});
            return;
        }
        this.templateId = templateId;
    }
}
