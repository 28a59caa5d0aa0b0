/*
 * Holds the API name, version and flags of the verify call along with its one payload field;
 * unlike the version and flags, the API name can be replaced through its setter.
 */
package com.garroto.hippo.pay.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Sends the Alipay verification result (verifyString) to the server. */
public class MtopAliPayVerifyRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.pay.alipay.verify";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * The only request payload; null until setVerifyString is called.
     */
    private String verifyString;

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

    public String getVerifyString() {
        return verifyString;
    }

    public void setVerifyString(String verifyString) {
        this.verifyString = verifyString;
    }
}
