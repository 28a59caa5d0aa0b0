package com.garroto.hippo.base.fragment.search;

/** The service a SKU panel's user chose: its SKU id and name. */
public class SkuServiceResult {
    public long serviceSkuId;
    public String serviceName;
}
