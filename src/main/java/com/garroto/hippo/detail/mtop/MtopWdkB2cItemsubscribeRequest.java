package com.garroto.hippo.detail.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A sale-start reminder of a mall item in a shop for a user: its title and start time, type and action. The first commit does not name the API; mtop.wdk.b2c.itemsubscribe follows the class name.
 */
public class MtopWdkB2cItemsubscribeRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.b2c.itemsubscribe";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private long itemId;
    private String shopId;
    private long userId;
    private int action;
    private int type;
    private String itemTitle;
    private long startTime;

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

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
