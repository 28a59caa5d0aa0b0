package com.garroto.hippo.detail.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An arrival reminder of an item in a shop for a user: type and action (subscribe or cancel). The first commit does not name the API; mtop.wdk.itemsubscribe follows the class name.
 */
public class MtopWdkItemsubscribeRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.itemsubscribe";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private long itemId;
    private String shopId;
    private long userId;
    private int action;
    private int type;

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setType(int type) {
        this.type = type;
    }
}
