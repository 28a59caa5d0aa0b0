/*
 * Request object for the batch clean query, with API name, version, encoding and session flags,
 * extra params and a fixed cart source. Every field except the cart source has a getter and
 * setter, so the API name and version can be replaced at runtime.
 */
package com.garroto.hippo.cart2.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCartManageRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.hema.cart.manage.batch.clean.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;

    /**
     * Unlike the cart source, this has no default and stays null until setExParams is called.
     */
    private String exParams;
    private String cartFrom = "hema_txd_client";

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    /**
     * 是否需要加密数据，true表示加密
     */
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    /**
     * 是否需要加密数据，true表示加密
     */
    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    /**
     * 是否需要有用户登录态，true表示需要
     */
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    /**
     * 是否需要有用户登录态，true表示需要
     */
    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }


    public String getExParams() {
        return exParams;
    }


    public void setExParams(String extendParams) {
        this.exParams = extendParams;
    }
}
