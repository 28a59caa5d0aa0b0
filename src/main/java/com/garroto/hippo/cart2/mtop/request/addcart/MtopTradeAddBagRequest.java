/*
 * Holds the parameters for adding one sku to the bag. The API name and version default to addBag
 * 3.1, but setAPI_NAME and setVERSION let a caller send the same fields to another name or
 * version. exParams is an opaque string taken as given.
 */
package com.garroto.hippo.cart2.mtop.request.addcart;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Adds one item to the cart (its sku, quantity and where it was added from). */
public class MtopTradeAddBagRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.trade.addBag";
    private String VERSION = "3.1";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;
    private long itemId;
    private String skuId = "";
    private int quantity;
    private String cartFrom = "hema_txd_client";
    private String exParams = "";

    public void setAPI_NAME(String value) {
        this.API_NAME = value;
    }

    public void setVERSION(String value) {
        this.VERSION = value;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * quantity stays 0 and itemId stays 0 if their setters are never called.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setCartFrom(String cartFrom) {
        this.cartFrom = cartFrom;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }
}
