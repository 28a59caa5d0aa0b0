/*
 * Holds the parameters for the price query. Only cartFrom and the opaque exParams string are
 * carried, and the API name and version can be overridden through their setters.
 */
package com.garroto.hippo.cart2.mtop.request.count;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks the cart's price and item count. */
public class MtopTradeQueryBagPriceWdkRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.trade.query.price";
    private String VERSION = "1.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;
    private String cartFrom = "hema_txd_client";
    private String exParams = "";

    public void setAPI_NAME(String value) {
        this.API_NAME = value;
    }

    public void setVERSION(String value) {
        this.VERSION = value;
    }

    public void setCartFrom(String cartFrom) {
        this.cartFrom = cartFrom;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }
}
