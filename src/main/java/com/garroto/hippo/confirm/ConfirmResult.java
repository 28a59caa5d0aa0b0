package com.garroto.hippo.confirm;

import org.json.JSONObject;

/** What a cart confirm answered: the order's business type, its shops and its buy parameter. */
public class ConfirmResult {
    public final int subBizType;
    public final String shopId;
    public final String buyParam;

    /** A missing subBizType reads as type 4 (as for the older confirm); it may also sit in exParams' wdksbt. */
    public ConfirmResult(JSONObject data) {
        int type = data.optInt("subBizType", -1);
        if (type < 0) {
            JSONObject exParams = null;
            try {
                exParams = new JSONObject(data.optString("exParams", "{}"));
            } catch (Exception ignored) {
            }
            type = exParams == null ? 4 : exParams.optInt("wdksbt", 4);
        }
        this.subBizType = type;
        this.shopId = data.optString("selectedShopIds", "");
        this.buyParam = data.optString("buyParam", "");
    }
}
