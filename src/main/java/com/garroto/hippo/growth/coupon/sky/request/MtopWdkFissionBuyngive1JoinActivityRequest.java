package com.garroto.hippo.growth.coupon.sky.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Joins the buy-N-give-1 activity for the current shops (API name from the class name, given here). */
public class MtopWdkFissionBuyngive1JoinActivityRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.fission.buyngive1.joinactivity";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private long actId;
    private String shopIds;

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }
}
