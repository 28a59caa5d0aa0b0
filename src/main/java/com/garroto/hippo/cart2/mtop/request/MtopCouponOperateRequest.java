/*
 * Request object for the coupon query, with API name, version, encoding and session flags and two
 * optional fields for extra params and cart source. Each field has a getter and setter, and
 * NEED_SESSION starts true while NEED_ECODE starts false.
 */
package com.garroto.hippo.cart2.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCouponOperateRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.wdk.query.coupon.coudan";
    private String VERSION = "1.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;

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

    /**
     * Has no default, so it stays null until setExParams is called.
     */
    private String exParams;

    public String getExParams() {
        return exParams;
    }

    public void setExParams(String extendParams) {
        this.exParams = extendParams;
    }

    /**
     * Unlike the other cart requests, the cart source has no fixed default and stays null unless
     * setCartFrom is called.
     */
    private String cartFrom;

    public String getCartFrom() {
        return cartFrom;
    }

    public void setCartFrom(String cartFrom) {
        this.cartFrom = cartFrom;
    }
}
