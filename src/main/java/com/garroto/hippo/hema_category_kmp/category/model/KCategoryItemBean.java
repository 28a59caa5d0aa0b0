/*
 * Holds one goods entry in a category list: the goods item, two category ids, a position index,
 * tracked raw JSON and a business key line that is computed on demand. The first call to
 * resolveBizKey fills bizKeyLine from the item's show-template id or from a caller fallback. Later
 * calls return that cached value whatever fallback is passed, and setBizKeyLine can overwrite it
 * or, with null, reset it. Each accessor defers to the static $ipChange dispatcher when it is set.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class KCategoryItemBean {
    public static transient volatile IpChange $ipChange;

    /**
     * Null means not yet resolved. resolveBizKey treats any non-null value, even an empty string,
     * as final and returns it unchanged.
     */
    @TrackField
    @Nullable
    private String bizKeyLine;

    @Nullable
    private String catId;

    @Nullable
    private String curItemCatId;
    /**
     * Zero until setIndex runs; no range is enforced.
     */
    private int index;

    @Nullable
    private KGoodsItemBean item;

    /**
     * Untyped map, stored and returned as the same reference the caller supplied.
     */
    @TrackField
    @Nullable
    private Map<String, Object> json;

    @Nullable
    public final String getCatId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("c8e7e3fe", new Object[]{this});
        }
        return this.catId;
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
    public final String getCurItemCatId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a80bf25", new Object[]{this});
        }
        return this.curItemCatId;
    }

    public final void setCurItemCatId(@Nullable String curItemCatId) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.curItemCatId = curItemCatId;
        } else {
            ipChange.ipc$dispatch("d63599f1", new Object[]{this, curItemCatId});
        }
    }

    public final int getIndex() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("cf396596", new Object[]{this})).intValue();
        }
        return this.index;
    }

    public final void setIndex(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.index = index;
        } else {
            ipChange.ipc$dispatch("46180fcc", new Object[]{this, new Integer(index)});
        }
    }

    @Nullable
    public final KGoodsItemBean getItem() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KGoodsItemBean) ipChange.ipc$dispatch("d92ac5c9", new Object[]{this});
        }
        return this.item;
    }

    public final void setItem(@Nullable KGoodsItemBean kGoodsItemBean) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.item = kGoodsItemBean;
        } else {
            ipChange.ipc$dispatch("3cc4d39f", new Object[]{this, kGoodsItemBean});
        }
    }

    @Nullable
    public final Map<String, Object> getJson() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("46cb985a", new Object[]{this});
        }
        return this.json;
    }

    public final void setJson(@Nullable Map<String, Object> json) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.json = json;
        } else {
            ipChange.ipc$dispatch("a098ff74", new Object[]{this, json});
        }
    }

    @Nullable
    public final String getBizKeyLine() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("9ef41e63", new Object[]{this});
        }
        return this.bizKeyLine;
    }

    /**
     * Passing null clears the cached key, so the next resolveBizKey call computes it again from
     * the item.
     */
    public final void setBizKeyLine(@Nullable String bizKeyLine) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.bizKeyLine = bizKeyLine;
        } else {
            ipChange.ipc$dispatch("b6793573", new Object[]{this, bizKeyLine});
        }
    }

    /** Returns the cached key, else the item's template id, else the fallback, and caches the result. */
    @NotNull
    public final String resolveBizKey(@NotNull String fallback) {
        String templateId;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("c5d41d7", new Object[]{this, fallback});
        }
        String currentKey = this.bizKeyLine;
        if (currentKey != null) {
            return currentKey;
        }
        KGoodsItemBean kGoodsItemBean = this.item;
        KGoodsItemShowTpl itemShowTpl;
        // The assignment inside the condition sets itemShowTpl only when the item is non-null. A
        // null item or a null template both leave templateId null.
        if (kGoodsItemBean != null && (itemShowTpl = kGoodsItemBean.getItemShowTpl()) != null) {
            templateId = itemShowTpl.getTemplateId();
        } else {
            templateId = null;
        }
        // An empty template id is ignored like a null one, which keeps the fallback. Example:
        // template "t1" with fallback "def" gives "t1"; template "" gives "def".
        if (templateId != null && templateId.length() != 0) {
            fallback = templateId;
        }
        // The chosen value is cached even when it is the fallback. Example: with no template,
        // resolveBizKey("a") and then resolveBizKey("b") both return "a".
        this.bizKeyLine = fallback;
        return fallback;
    }
}
