/*
 * Holds the request parameters for the single-page render query as a bean implementing
 * IMTOPDataObject. The API name and version are public fields that also have accessors; every
 * other parameter is private behind getters and setters. Defaults fix the render channel, source,
 * order terminal and scenario group, and turn NEED_SESSION on. All other parameters stay null, and
 * NEED_ECODE stays false, until a caller sets them.
 */
package com.garroto.hippo.launcher.splash;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkRenderQuerysinglepageRequest implements IMTOPDataObject{
    /**
     * Same API name and version as the update request's, but here they can also be changed through
     * setters.
     */
    public String API_NAME = "mtop.wdk.render.querysinglepage.hmtxd";

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String VERSION = "1.0";

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
    /**
     * Defaults to false, while NEED_SESSION below starts as true.
     */
    private boolean NEED_ECODE;

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }
    private boolean NEED_SESSION = true;

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    /**
     * pagination, siteCode, pageType, shopIds and sceneTypes start null; nothing in this class
     * fills them, so each holds only what a caller sets.
     */
    private String pagination;

    public String getPagination() {
        return pagination;
    }

    public void setPagination(String pagination) {
        this.pagination = pagination;
    }

    private String siteCode;

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    private String pageType;

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    private String shopIds;

    public String getShopIds() {
        return shopIds;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    private String sceneTypes;

    public String getSceneTypes() {
        return sceneTypes;
    }

    public void setSceneTypes(String sceneTypes) {
        this.sceneTypes = sceneTypes;
    }

    /**
     * Carries the same channel value as the update request's default, and a setter can override
     * it.
     */
    private String renderChannelCode = "TXD_APP";

    public String getRenderChannelCode() {
        return renderChannelCode;
    }

    public void setRenderChannelCode(String renderChannelCode) {
        this.renderChannelCode = renderChannelCode;
    }

    /**
     * attribute, channelCode and pageId also start null and are plain get-and-set values.
     */
    private String attribute ;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    private String channelCode  ;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    private String pageId ;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
    /**
     * asac has a setter but no getter, so it can be written and not read back through this class;
     * source defaults to the same value the update request uses.
     */
    private String asac  ;
    private String source = "hmtxd" ;

    public void setAsac(String asac) {
        this.asac = asac;
    }

    /**
     * locationIds starts null until set.
     */
    private String locationIds  ;

    public String getLocationIds() {
        return locationIds;
    }

    public void setLocationIds(String locationIds) {
        this.locationIds = locationIds;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
    /**
     * orderTerminal and scenarioGroup start with the same fixed values as the update request, and
     * either can be replaced through its setter.
     */
    private String orderTerminal = "HMTXD_APP";

    public String getOrderTerminal() {
        return orderTerminal;
    }

    public void setOrderTerminal(String orderTerminal) {
        this.orderTerminal = orderTerminal;
    }

    private String  scenarioGroup  = "HMTXD";

    public String getScenarioGroup() {
        return scenarioGroup;
    }

    public void setScenarioGroup(String scenarioGroup) {
        this.scenarioGroup = scenarioGroup;
    }

}
