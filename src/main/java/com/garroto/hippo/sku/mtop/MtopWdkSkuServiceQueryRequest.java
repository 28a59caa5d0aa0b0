package com.garroto.hippo.sku.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for an item's services to choose in the SKU panel (the item in its shop): answers
 * services, a list of {serviceSkuId, serviceName}. The first commit does not name the API;
 * mtop.wdk.sku.service.query follows the class name.
 */
public class MtopWdkSkuServiceQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.sku.service.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private long itemId;
    private long shopId;
    private long skuId;

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }
}
