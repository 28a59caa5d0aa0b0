/*
 * Holds the fields of one goods item: a service id, a picture URL, a stock count and a
 * KGoodsItemShowTpl display template. Each accessor reads or writes a single field. When the
 * static $ipChange hook is set, the call is forwarded to ipc$dispatch and its result is returned
 * instead of the field.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;


import org.jetbrains.annotations.Nullable;

@Keep
public final class KGoodsItemBean {
    public static transient volatile IpChange $ipChange;
    @Nullable
    private String serviceId;

    @Nullable
    private String picUrl;
    /**
     * A primitive, so it reads 0 until set, unlike the nullable reference fields.
     */
    private int stock;

    /**
     * A nullable reference to a separate template object, so callers must check it for null before
     * reading its templateId.
     */
    @Nullable
    private KGoodsItemShowTpl itemShowTpl;

    @Nullable
    public final String getServiceId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("bc5f673f", new Object[]{this});
        }
        return this.serviceId;
    }

    public final void setServiceId(@Nullable String serviceId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("51cb3c7f", new Object[]{this, serviceId});
            return;
        }
        this.serviceId = serviceId;
    }

    @Nullable
    public final String getPicUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a92c3f5e", new Object[]{this});
        }
        return this.picUrl;
    }

    public final void setPicUrl(@Nullable String picUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1c0599d8", new Object[]{this, picUrl});
            return;
        }
        this.picUrl = picUrl;
    }

    public final int getStock() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The dispatcher returns Object, so the result is cast to Number and unboxed. A null
            // result would throw NullPointerException at intValue.
            return ((Number) ipChange.ipc$dispatch("4af071da", new Object[]{this})).intValue();
        }
        return this.stock;
    }

    public final void setStock(int stock) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The int is boxed into an Integer so it can go into the Object[] argument array.
            ipChange.ipc$dispatch("41428c08", new Object[]{this, new Integer(stock)});
            return;
        }
        this.stock = stock;
    }

    @Nullable
    public final KGoodsItemShowTpl getItemShowTpl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (KGoodsItemShowTpl) ipChange.ipc$dispatch("4c70da0b", new Object[]{this});
        }
        return this.itemShowTpl;
    }

    public final void setItemShowTpl(@Nullable KGoodsItemShowTpl itemShowTpl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4c50dae5", new Object[]{this, itemShowTpl});
            return;
        }
        this.itemShowTpl = itemShowTpl;
    }
}
