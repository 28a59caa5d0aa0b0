package com.garroto.hippo.growth.model;

import java.util.List;

/** A sky-fall coupon resource as the server sends it: its title, coupons and the coupons' page. */
public class MarketingCouponListModel {
    public String title;
    public String actUrl;
    public List<Coupon> coupons;

    public static class Coupon {
        public String couponName;
        /** Amount in cents */
        public long amount;
        /** The condition, e.g. "over 50" */
        public String threshold;
    }
}
