package com.garroto.hippo.sku;

/**
 * The outcome of a SKU panel that adds the chosen items to the cart.
 */
public interface SkuCallback {

    /** totalCount items were added; needToCartCount of them still had to go to the cart */
    void onAddSuccess(int totalCount, int needToCartCount, String message);

    void onAddFailure(String message, boolean shouldToast);

    /** count items could not be added */
    void onAddCountResult(int count);

    /** The panel itself failed (no SKU data, a bad answer). */
    void onSkuError(SkuResult errorResult);
}
