package com.garroto.applink.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for the affiliation of this device: its user agent, oaid and the features of the
 * link (source, ip, scene, dpLink, backurl) as JSON.
 */
public class MtopWdkMammothQueryActionEventRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.wdk.mammoth.query.action.event";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    private String ua;
    private String oaid;
    private String features;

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

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }
}
