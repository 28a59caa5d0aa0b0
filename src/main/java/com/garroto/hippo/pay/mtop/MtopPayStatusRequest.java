/*
 * Fixed API name, version and flags for the pay status query: a session is required and ecode is
 * not.
 */
package com.garroto.hippo.pay.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks the pay status of orders (bizOrderIds, comma separated); the answer's data.payStatus is 200 when paid. */
public class MtopPayStatusRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.pay.status.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * The one settable field; null until setBizOrderIds is called, and none of the other fields
     * has a setter.
     */
    private String bizOrderIds;

    public String getAPI_NAME() {
        return API_NAME;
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

    public String getBizOrderIds() {
        return bizOrderIds;
    }

    public void setBizOrderIds(String bizOrderIds) {
        this.bizOrderIds = bizOrderIds;
    }
}
