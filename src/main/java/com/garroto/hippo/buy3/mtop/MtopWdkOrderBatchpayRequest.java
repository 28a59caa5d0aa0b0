package com.garroto.hippo.buy3.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks how the created orders are paid (the API name is given here: the first commit lacks it);
 * the answer's data holds paid, payUrl and redirectType.
 */
public class MtopWdkOrderBatchpayRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.order.batchpay";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String bizOrderId;
    private long buyerId;
    private String sid;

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

    public String getBizOrderId() {
        return bizOrderId;
    }

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
