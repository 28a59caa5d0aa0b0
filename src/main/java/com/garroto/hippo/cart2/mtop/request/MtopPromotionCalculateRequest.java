/*
 * Parameters for the promotion calculation call. The cart, shop and location id strings and the
 * extra params each start as "" and are set by their setters. The API name, version, flags and
 * cart source keep their initial values.
 */
package com.garroto.hippo.cart2.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopPromotionCalculateRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.hema.cart.promotion.calculate";
    private String VERSION = "1.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;

    private String cartIds = "";
    private String shopIds = "";
    private String locationIds = "";
    private String cartFrom = "hema_txd_client";
    private String exParams = "";

    public void setCartIds(final String cartIds) {
        this.cartIds = cartIds;
    }

    public void setShopIds(final String shopIds) {
        this.shopIds = shopIds;
    }

    public void setLocationIds(final String locationIds) {
        this.locationIds = locationIds;
    }

    public void setExParams(final String exParams) {
        this.exParams = exParams;
    }
}
