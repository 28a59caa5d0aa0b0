package com.garroto.hippo.base.fragment.search;

/** The page a SKU is added to the cart from. */
public interface SkuHostPresenter {
}
