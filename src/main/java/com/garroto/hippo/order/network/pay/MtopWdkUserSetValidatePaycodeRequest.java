/*
 * Request body that sets one user's pay code validation to the value of on.
 */
package com.garroto.hippo.order.network.pay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Turns the pay code validation of the user on or off. */
public class MtopWdkUserSetValidatePaycodeRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.pay.paycode.validate.set";
    private String VERSION = "1.0";
    /**
     * NEED_ECODE is false here; only a session is required.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * userId defaults to 0 when it is not set.
     */
    private long userId;
    /**
     * on is a primitive boolean, so a request built without setOn(true) turns validation off.
     */
    private boolean on;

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean getOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
