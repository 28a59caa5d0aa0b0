package com.garroto.hippo.detail.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Subscribes to (or cancels) the sale-start reminder of a pre-sale item for the signed-in user.
 * The first commit does not name this API; the name follows the class name, as the item
 * subscribe request's does.
 */
public class MtopWdkB2cItemsubscribeRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.b2c.itemsubscribe";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private long itemId;
    private String shopId;
    private String itemTitle;
    private long userId;
    private int action;
    private long startTime;
    private int type;

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
