package com.garroto.hippo.base.fragment.search;

/** Hears the service chosen in a SKU panel. */
public interface SkuChooseListener {
    void onServiceChoosed(SkuServiceResult result);
}
