package com.garroto.hippo.order.network.order;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks the delivery days and time slots an order can move to; geoCode, when given, is a new delivery address's position. The answer's data.result lists the days. */
public class MtopDeliveryTimeQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.trade.order.deliverytime.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String bizOrderId;
    private String geoCode;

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

    public String getGeoCode() {
        return geoCode;
    }

    public void setGeoCode(String geoCode) {
        this.geoCode = geoCode;
    }
}
