/*
 * Holds the parameters of one coupon instance query as a data object of the mtop SDK; callers fill
 * it through the four setters, and nothing in this class reads the values back.
 */
package com.garroto.hippo.search.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request data object for the coupon instance API (a user's coupon). Its fields name the request's parameters.
 */
public class MtopWdkCouponInstanceRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.coupon.instance";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * The id of the coupon instance to look up; each setter stores its value as given, with no
     * check for null or empty.
     */
    private String couponInstanceId;
    private String channelShopsStr;
    private String queryChannel;
    private String couponDiscountTypes;

    public void setCouponInstanceId(String couponInstanceId) {
        this.couponInstanceId = couponInstanceId;
    }

    public void setChannelShopsStr(String channelShopsStr) {
        this.channelShopsStr = channelShopsStr;
    }

    public void setQueryChannel(String queryChannel) {
        this.queryChannel = queryChannel;
    }

    public void setCouponDiscountTypes(String couponDiscountTypes) {
        this.couponDiscountTypes = couponDiscountTypes;
    }
}
