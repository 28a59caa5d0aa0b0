package com.garroto.hippo.detail.ultron.viewholder.module;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.sku.SkuItem;

/** One checked ingredient item of the cookbook card, as the SKU list adds it to the cart. */
public class CookbookV2CartItemData implements SkuItem {
    private final JSONObject item;

    public CookbookV2CartItemData(JSONObject item) {
        this.item = item == null ? new JSONObject() : item;
    }

    public String getItemId() {
        return item.getString("itemId");
    }

    public String getIngredientId() {
        return item.getString("ingredientId");
    }

    /** The item has services (or specifications) to choose before it can be added. */
    public boolean isNeedChooseService() {
        return item.getBooleanValue("needChooseService");
    }

    public String toJSONString() {
        return item.toJSONString();
    }
}
