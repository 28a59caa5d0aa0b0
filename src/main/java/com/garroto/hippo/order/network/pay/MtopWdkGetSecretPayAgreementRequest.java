/*
 * Request body for one user's password-free pay agreement state. The user is named by a public
 * field rather than through a setter.
 */
package com.garroto.hippo.order.network.pay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks whether the user signed the small password-free pay agreement. */
public class MtopWdkGetSecretPayAgreementRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.pay.secret.agreement.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * userId has no accessors, so callers assign it directly; left alone it is 0.
     */
    public long userId;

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
