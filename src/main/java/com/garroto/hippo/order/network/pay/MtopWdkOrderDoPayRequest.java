/*
 * Request body that settles one order with a payment code and tells the server which pay app
 * issued the code.
 */
package com.garroto.hippo.order.network.pay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Pays an order with a code from a pay app (appName). */
public class MtopWdkOrderDoPayRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.trade.order.dopay";
    private String VERSION = "1.0";
    /**
     * This call requires both ecode and a session.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * The order is named orderId here, not bizOrderId as in the order requests.
     */
    private String orderId;
    /**
     * appName and code belong together: the code is the one produced by the app that appName
     * names.
     */
    private String appName;
    private String code;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
