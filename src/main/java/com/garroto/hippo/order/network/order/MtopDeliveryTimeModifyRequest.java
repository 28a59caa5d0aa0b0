/*
 * Request body that commits a new delivery day and time slot for one order. The caller fills in
 * the order id, the slot pair, the slot's fulfilment tag and the page source. The upper-case
 * fields are fixed settings of the call, except API_NAME, which has a setter.
 */
package com.garroto.hippo.order.network.order;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Moves an order's delivery to a day (expectDate) and time slot (expectTime) with the slot's fulfilment tag; source names the page. */
public class MtopDeliveryTimeModifyRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.trade.order.deliverytime.modify";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String bizOrderId;
    private String expectDate;
    private String expectTime;
    /**
     * fulfillTag belongs to one slot, so take it from the same slot that supplies expectDate and
     * expectTime.
     */
    private String fulfillTag;
    /**
     * No field has a default: any field left unset stays null.
     */
    private String source;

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

    public String getBizOrderId() {
        return bizOrderId;
    }

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public String getFulfillTag() {
        return fulfillTag;
    }

    public void setFulfillTag(String fulfillTag) {
        this.fulfillTag = fulfillTag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
