package com.garroto.hippo.growth.model;

import android.text.TextUtils;

import java.util.List;

/** The coupons a coupon popup lists, with the page its button opens. */
public class CouponListModel {
    public String title;
    public String actUrl;
    public List<CouponItem> coupons;

    public static class CouponItem {
        public String name;
        /** The amount as shown, e.g. "5.00" */
        public String amount;
        public String condition;
    }

    public boolean isValid() {
        return coupons != null && !coupons.isEmpty() && !TextUtils.isEmpty(actUrl);
    }
}
