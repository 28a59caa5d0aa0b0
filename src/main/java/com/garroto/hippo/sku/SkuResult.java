package com.garroto.hippo.sku;

/**
 * The result a SKU panel reports, such as its error (SkuCallback.onSkuError).
 */
public class SkuResult {
}
