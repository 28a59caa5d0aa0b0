/*
 * Holds the parameters for the bag query. The API name and version can be overridden, and exParams
 * is an opaque string.
 */
package com.garroto.hippo.cart2.mtop.request.query;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Queries the cart's items (isPage: page by page). */
public class MtopTradeQueryBagWdkRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.trade.query.bag";
    private String VERSION = "5.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;
    private String cartFrom = "hema_txd_client";
    private boolean isPage;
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

    /**
     * isPage is false until this is called with true.
     */
    public void setIsPage(boolean isPage) {
        this.isPage = isPage;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }
}
