/*
 * Holds the parameters for the bag-update API at version 4.0. Most fields are public and written
 * directly. Only skuId goes through a setter. The numeric fields default to 0 when they are never
 * assigned.
 */
package com.garroto.hippo.cart2.mtop.request.minuscart;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Takes one of an item off the cart. */
public class MtopTradeMinusCartRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.trade.update.bag";
    private String VERSION = "4.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;
    public long itemId;
    public long cartId;
    private String skuId = "";
    public String cartFrom = "hema_txd_client";
    public String exParams = "";
    public long currentQuantity;
    public String cartIds = "";

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
