package com.garroto.hippo.detail.ultron.request.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Prices a set of items together (the cookbook card's checked ingredients): answers totalPrice.
 * The first commit does not name the API; mtop.wdk.cart.calc.price follows the class name.
 */
public class MtopCartCalcPriceRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.cart.calc.price";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String shopIds;
    private String locationIds;
    private String items;
    private String scene;

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public void setLocationIds(String locationIds) {
        this.locationIds = locationIds;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
