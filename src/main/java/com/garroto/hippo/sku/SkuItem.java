package com.garroto.hippo.sku;

/** One item offered in a SKU list. */
public interface SkuItem {
}
