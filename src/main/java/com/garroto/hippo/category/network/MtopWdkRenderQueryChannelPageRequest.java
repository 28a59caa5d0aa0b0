/*
 * Plain data object for one channel page request. API name, version and the NEED_* flags are fixed
 * and readable through getters. Page type, shops, locations and pagination are set and read per
 * call. renderChannelCode has a default that can be overridden. The detail fields below it have
 * setters only.
 */
package com.garroto.hippo.category.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of a channel page (mtop.wdk.render.querychannelpage.hmtxd): the page of the given type
 * for the shops and address.
 */
public class MtopWdkRenderQueryChannelPageRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.render.querychannelpage.hmtxd";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String pageType;
    private String shopIds;
    /**
     * Plural here, while the recommend request carries a single locationId.
     */
    private String locationIds;
    /**
     * A String, so paging state must arrive already encoded.
     */
    private String pagination;
    /**
     * Defaults to TXD_APP and, unlike the recommend request's fixed channel fields, can be changed
     * through its setter.
     */
    private String renderChannelCode = "TXD_APP";
    /** The detail's cookbook asks with its scenario, terminal, channel, source and attribute (ChannelFetcher). */
    private String scenarioGroup;
    /**
     * Like scenarioGroup above, these four have setters but no getters, unlike the other request
     * fields.
     */
    private String orderTerminal;
    private String channelCode;
    private String source;
    private String attribute;

    public void setRenderChannelCode(String renderChannelCode) {
        this.renderChannelCode = renderChannelCode;
    }

    public void setScenarioGroup(String scenarioGroup) {
        this.scenarioGroup = scenarioGroup;
    }

    public void setOrderTerminal(String orderTerminal) {
        this.orderTerminal = orderTerminal;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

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

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getShopIds() {
        return shopIds;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public String getLocationIds() {
        return locationIds;
    }

    public void setLocationIds(String locationIds) {
        this.locationIds = locationIds;
    }

    public String getPagination() {
        return pagination;
    }

    public void setPagination(String pagination) {
        this.pagination = pagination;
    }

    public String getRenderChannelCode() {
        return renderChannelCode;
    }
}
