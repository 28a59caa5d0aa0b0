package com.garroto.hippo.search.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request data object for the module resource API (a flow entry's resources, e.g. the voice search hot words). Its fields name the request's parameters.
 */
public class MtopWdkModuleQuerymoduleresourceRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.module.querymoduleresource";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String flowChannelCode;
    private String flowEntry;
    private String shopIds;
    private String channelCode;
    private String renderChannelCode;
    private String extra;

    public void setFlowChannelCode(String flowChannelCode) {
        this.flowChannelCode = flowChannelCode;
    }

    public void setFlowEntry(String flowEntry) {
        this.flowEntry = flowEntry;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setRenderChannelCode(String renderChannelCode) {
        this.renderChannelCode = renderChannelCode;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
