package com.garroto.hippo.search.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request data object for the coupon detail API (a coupon template's detail). Its fields name the request's parameters.
 */
public class MtopWdkMarketCouponQuerydetailRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.market.coupon.querydetail";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String templateId;
    private String couponSource;
    private String channelShopIds;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setCouponSource(String couponSource) {
        this.couponSource = couponSource;
    }

    public void setChannelShopIds(String channelShopIds) {
        this.channelShopIds = channelShopIds;
    }
}
