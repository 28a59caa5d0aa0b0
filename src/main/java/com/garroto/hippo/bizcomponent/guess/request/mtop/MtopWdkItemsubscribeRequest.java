package com.garroto.hippo.bizcomponent.guess.request.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Subscribes to (action 2) or cancels (action 3) the arrival reminder of an item for the signed-in
 * user (mtop.wdk.itemsubscribe).
 */
public class MtopWdkItemsubscribeRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.itemsubscribe";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private long itemId;
    private String shopId;
    private long userId;
    private int action;
    private int type;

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

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
