package com.garroto.hippo.base.fragment.search;

/** What a SKU panel is opened for: the item and shop, the chosen SKU, and what the panel offers. */
public class SkuConstant {
    public long itemId;
    public long shopId;
    public long skuId;
    /** Whether the panel lets the quantity be chosen. */
    public boolean showQuality = true;
    /** Whether only a service (e.g. cutting, packing) is chosen, not the goods' SKU. */
    public boolean onlyChooseService;
    /** The service chosen now, by name. */
    public String skuService;
}
