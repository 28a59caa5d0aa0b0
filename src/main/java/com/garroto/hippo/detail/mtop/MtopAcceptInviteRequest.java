package com.garroto.hippo.detail.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Accepts the invite a shared item link carries (its invite code and activity type).
 * The first commit does not name the API; mtop.wdk.invite.accept follows the class name.
 */
public class MtopAcceptInviteRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.invite.accept";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String shopIds;
    private String mainShopId;
    private String inviteCode;
    private String actType;

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public void setMainShopId(String mainShopId) {
        this.mainShopId = mainShopId;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }
}
