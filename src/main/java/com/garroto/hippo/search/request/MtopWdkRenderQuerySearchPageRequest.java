/*
 * Holds the parameters of one search page render query as a data object that the
 * QuerySearchPageRequest interface fills. Callers can set every parameter through that interface
 * without knowing this class, and nothing here reads the values back.
 */
package com.garroto.hippo.search.request;

/**
 * Request data object for the search page render API (the search main page's scenes: hot words,
 * history, background keywords). Its fields name the request's parameters.
 */
public class MtopWdkRenderQuerySearchPageRequest implements QuerySearchPageRequest {
    private String API_NAME = "mtop.wdk.render.querysearchpage";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String attribute;
    private String bizTabType;
    private String lbsInfo;
    private String locationIds;
    /**
     * pageId and pageType are primitives, so they stay 0 unless a caller sets them; unlike the
     * string fields, they can never be null.
     */
    private long pageId;
    private long pageType;
    private String renderChannelCode;
    private String shopIds;

    /**
     * Each setter overrides the interface and only stores the value, so the order of calls does
     * not matter and a later call overwrites an earlier one.
     */
    @Override
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public void setBizTabType(String bizTabType) {
        this.bizTabType = bizTabType;
    }

    @Override
    public void setLbsInfo(String lbsInfo) {
        this.lbsInfo = lbsInfo;
    }

    @Override
    public void setLocationIds(String locationIds) {
        this.locationIds = locationIds;
    }

    @Override
    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    @Override
    public void setPageType(long pageType) {
        this.pageType = pageType;
    }

    @Override
    public void setRenderChannelCode(String renderChannelCode) {
        this.renderChannelCode = renderChannelCode;
    }

    @Override
    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }
}
