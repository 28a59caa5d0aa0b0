package com.garroto.hippo.detail.ultron.request.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the shop to stock an item it does not sell yet (light up the item).
 * The first commit does not name the API; mtop.light.up.shop.for.app follows the class name.
 */
public class MtopLightUpShopForAppRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.light.up.shop.for.app";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String itemCode;
    private String shopCode;

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }
}
