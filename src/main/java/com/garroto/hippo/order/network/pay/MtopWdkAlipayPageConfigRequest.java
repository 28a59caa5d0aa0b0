/*
 * Request body for the Alipay account page's configuration. It carries no parameters of its own,
 * only the call settings, so a bare new instance is a complete request.
 */
package com.garroto.hippo.order.network.pay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks the configuration of the Alipay account page. */
public class MtopWdkAlipayPageConfigRequest implements IMTOPDataObject {
    /**
     * API_NAME is the one setting that has a setter.
     */
    private String API_NAME = "mtop.hema.pay.alipay.page.config";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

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
}
