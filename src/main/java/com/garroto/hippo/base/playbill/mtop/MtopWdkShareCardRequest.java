package com.garroto.hippo.base.playbill.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the share card of a link: the scene (bizId), the link and the share's extension JSON
 * (the items shared). The first commit names no API for it; mtop.wdk.share.card.query is the one
 * given here.
 */
public class MtopWdkShareCardRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.share.card.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String bizId;
    private String linkUrl;
    private String ext;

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

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
