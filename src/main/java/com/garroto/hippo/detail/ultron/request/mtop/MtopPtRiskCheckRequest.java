package com.garroto.hippo.detail.ultron.request.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Checks that the user may join a group buy of an item in the user's shops.
 * The first commit does not name the API; mtop.pt.risk.check follows the class name.
 */
public class MtopPtRiskCheckRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.pt.risk.check";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String shopIds;
    private String appVersion;
    private long actId;
    private String skuCode;
    private String extParams;
    private boolean isLeader;

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public void setIsLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }
}
