package com.garroto.hippo.cart2.mtop.request.confirm;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Confirms the checked cart rows before checkout: the user, the kind of confirm, the cart type,
 * its shops, delivery locations and cart ids; extParams carries the rest as JSON text.
 */
public class MtopWdkCartConfirmRequestNew implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.cart.hema.confirm";
    private String VERSION = "2.0";
    private boolean NEED_ECODE;
    private boolean NEED_SESSION = true;
    private long userId;
    private int confirmType;
    private int cartType;
    private String shopIds = "";
    private String locationIds = "";
    private String cartIds = "";
    private String scenarioGroup = "";
    private String extParams = "";

    /** Copies the entries of the confirm answer's exParams that the buy page's params don't hold yet. */
    public static void newExtraOthersParams(JSONObject answerParams, JSONObject buyParams) {
        if (answerParams == null || buyParams == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : answerParams.entrySet()) {
            buyParams.putIfAbsent(entry.getKey(), entry.getValue());
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setConfirmType(int confirmType) {
        this.confirmType = confirmType;
    }

    public void setCartType(int cartType) {
        this.cartType = cartType;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public void setLocationIds(String locationIds) {
        this.locationIds = locationIds;
    }

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    public void setScenarioGroup(String scenarioGroup) {
        this.scenarioGroup = scenarioGroup;
    }

    /** Adds these entries to extParams. */
    public void addExtParam(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        JSONObject json = extParams.isEmpty() ? new JSONObject() : JSONObject.parseObject(extParams);
        json.putAll(params);
        extParams = json.toJSONString();
    }
}
