package com.garroto.hippo.growth.coupon.sky.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

/**
 * A new-customer gift resource's content: the activity, its popup picture, where its button leads
 * ("goCouponPop" takes the new-customer coupons), whether it offers a pick-one gift and that
 * gift's items.
 */
public class NewCustomerGiftContent {
    public String actId;
    public String imageUrl;
    public String actUrl;
    public boolean nSelectOnePopFlag;
    public GiftActivity activity;

    public boolean isValid() {
        return !TextUtils.isEmpty(actId) && !TextUtils.isEmpty(imageUrl);
    }

    /** The pick-one gift's items. */
    public static class GiftActivity {
        public JSONArray items;

        public boolean isItemExist() {
            return items != null && !items.isEmpty();
        }
    }
}
