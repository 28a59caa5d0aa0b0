/*
 * Request body for a delivery-fee check made before a time change. The caller sets the order id
 * and the wanted day and slot; the upper-case fields travel with them as the call's own settings.
 */
package com.garroto.hippo.order.network.order;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks whether moving an order to a day and time slot changes its delivery fee; data.tip says how, data.freight is the new fee. */
public class MtopDeliveryFreightQueryRequest implements IMTOPDataObject {
    /**
     * Only API_NAME has a setter. VERSION and the two flags keep these values for every instance.
     */
    private String API_NAME = "mtop.hema.trade.order.deliverytime.freight";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String bizOrderId;
    /**
     * expectDate and expectTime have no default and stay null until set, so set both of them
     * together.
     */
    private String expectDate;
    private String expectTime;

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
}
