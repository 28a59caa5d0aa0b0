/*
 * Request body that switches the open-pay agreement for one Alipay user and session id; status
 * chooses the direction.
 */
package com.garroto.hippo.order.network.pay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Signs (status 1) or ends the open-pay agreement of the user's Alipay account. */
public class MtopWdkMatrixAlipaySignforopenpayRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.pay.alipay.signforopenpay";
    private String VERSION = "1.0";
    /**
     * This call requires both ecode and a session.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * userId is a String here, while the other pay requests take a long, so convert it before
     * setting it.
     */
    private String userId;
    private String sid;
    /**
     * status defaults to 0, so leaving it unset asks for the agreement to end rather than be
     * signed.
     */
    private long status;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
