/*
 * Holds the parameters for the bag-delete API. cartIds arrives as one already serialized string,
 * which is not parsed or checked here. cartFrom keeps the client tag unless setCartFrom replaces
 * it.
 */
package com.garroto.hippo.cart2.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Deletes cart rows by their cart ids (a JSON list). */
public class MtopCartDeleteRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.trade.deleteBag";
    private String VERSION = "1.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;
    private String cartIds = "";
    private String cartFrom = "hema_txd_client";

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    public void setCartFrom(String cartFrom) {
        this.cartFrom = cartFrom;
    }
}
