package com.garroto.hippo.sku;

/** One item offered in a SKU list. */
public interface SkuItem {

    String getItemId();

    /** The item's data as JSON text (its quantity to start with is "buyStart"). */
    String toJSONString();
}
