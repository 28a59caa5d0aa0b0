/*
 * Request body for the Alipay member info that the pay code uses, keyed by userId.
 */
package com.garroto.hippo.order.network.pay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks the signed-in user's Alipay member info (encryptString, extra.isHemax) for the pay code. */
public class MtopWdkAlipayMemberInfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.pay.alipay.member.info.get";
    private String VERSION = "1.0";
    /**
     * NEED_ECODE is true here, while the account request sets it false; both set NEED_SESSION.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * userId defaults to 0 when setUserId is not called.
     */
    private long userId;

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
}
