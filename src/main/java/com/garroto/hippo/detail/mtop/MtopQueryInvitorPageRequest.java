package com.garroto.hippo.detail.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The invite-new-users page data shown with an item's share (ShareInvitorManager).
 * The first commit does not name the API; mtop.wdk.invite.invitor.page.query follows the class name.
 */
public class MtopQueryInvitorPageRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.invite.invitor.page.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String shopIds;
    private String requestPage;
    private String mainShopId;

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public void setRequestPage(String requestPage) {
        this.requestPage = requestPage;
    }

    public void setMainShopId(String mainShopId) {
        this.mainShopId = mainShopId;
    }
}
