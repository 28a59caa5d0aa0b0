/*
 * Holds the parameters for the batch add API. add keeps the items as one already serialized
 * string, and it stays empty until setAdd is called. The API name and version can be replaced in
 * the same way as the single-add request.
 */
package com.garroto.hippo.cart2.mtop.request.addcartbatch;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Adds several items to the cart at once (add: a JSON list of items). */
public class MtopTradeAddBagBatchRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.trade.addBag.batch";
    private String VERSION = "3.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;
    private String add = "";
    private String cartFrom = "hema_txd_client";
    private String exParams = "";

    public void setAPI_NAME(String value) {
        this.API_NAME = value;
    }

    public void setVERSION(String value) {
        this.VERSION = value;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public void setCartFrom(String cartFrom) {
        this.cartFrom = cartFrom;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }
}
