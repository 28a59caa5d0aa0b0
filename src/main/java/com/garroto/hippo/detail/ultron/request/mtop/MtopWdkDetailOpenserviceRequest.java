package com.garroto.hippo.detail.ultron.request.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The item detail request: the page of one item in the given shops, answered with the page's
 * Ultron template under data.ultronTemplateVO. The first commit names this answer
 * "mtop.wdk.detail.ultron.hmtxd" (its mock file), which is the API name used here.
 */
public class MtopWdkDetailOpenserviceRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.detail.ultron.hmtxd";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String itemId;
    private String shopIds;
    private String extParams;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public String getShopIds() {
        return shopIds;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    /** The key its answer is cached under: one item in one set of shops. */
    public String getCacheKey() {
        return itemId + "_" + shopIds;
    }
}
