/*
 * Parameters for the single-item selection call: API name, version and flags, plus cart ids, a
 * fixed cart source and extra params. Only the cart ids and extra params can be changed.
 */
package com.garroto.hippo.cart2.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 单品选中接口
 */
public class MtopCartItemSelectedRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.hema.cart.batch.check";
    private String VERSION = "1.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;

    private String cartIds = "";
    private String cartFrom = "hema_txd_client";
    private String exParams = "";

    public void setCartIds(final String cartIds) {
        this.cartIds = cartIds;
    }

    public void setExParams(final String exParams) {
        this.exParams = exParams;
    }
}
