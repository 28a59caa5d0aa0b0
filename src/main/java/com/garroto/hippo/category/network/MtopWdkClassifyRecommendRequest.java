/*
 * Plain data object for one recommend request. The private API_NAME, VERSION and NEED_* fields
 * have getters only, so every instance asks for the same API and version. Shop, location, biz
 * code, click source, scene and params are set per call. The three channel fields are fixed.
 */
package com.garroto.hippo.category.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the category recommendations (mtop.wdk.classify.queryrecommend.txd): the recommend
 * tab of the level-1 bar, or the goods counts of a scene, by biz code.
 */
public class MtopWdkClassifyRecommendRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.classify.queryrecommend.txd";
    private String VERSION = "1.0";
    /**
     * Both false, so the call needs neither ecode nor session.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String shopIds;
    private String locationId;
    private String bizCode;
    private String clickFrom;
    private String scene;
    /**
     * A String, not a map, so any structured parameters must be serialized by the caller first.
     */
    private String params;
    /**
     * Getters but no setters: every instance carries these same three channel values.
     */
    private String channelSource = "hmtxd";
    private String channelScenarioGroup = "HMTXD";
    private String channelTerminal = "HMTXD_APP";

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

    public String getShopIds() {
        return shopIds;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getClickFrom() {
        return clickFrom;
    }

    public void setClickFrom(String clickFrom) {
        this.clickFrom = clickFrom;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getChannelSource() {
        return channelSource;
    }

    public String getChannelScenarioGroup() {
        return channelScenarioGroup;
    }

    public String getChannelTerminal() {
        return channelTerminal;
    }
}
