package com.garroto.hippo.search.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The coupon or activity an add-on search gathers goods for (its JSON, the URL's couponinfo):
 * a coupon (couponId or couponInstanceId, amount or discount rate in cents, threshold, stairs,
 * valid time) or an activity (activityId, title, tag, rule, valid time; a cash-gift activity has
 * discountType 22).
 */
public class CouponInfo implements Serializable {
    public String couponId;
    public String couponInstanceId;
    public String couponTemplateId;
    public String couponInfo;
    public String couponType;
    public String couponDiscountType;
    public String benefitType;
    public String couponTitle;
    public long amount;
    public long discountRate;
    public long startFee;
    public String startFeeInstruction;
    public long startTime;
    public long endTime;
    public boolean isFromMainCart;
    public List<BenefitStair> benefitInstanceStairsList;
    public String activityId;
    public String activityTitle;
    public String activityTag;
    public String activityIcon;
    public String activityRule;
    public String activityUrl;
    public String activityDesc;
    public String activityTime;
    public boolean newActSearchPage;
    public String suggestiveCode;

    /** One stair of a stepped coupon: its amount and threshold. */
    public static class BenefitStair implements Serializable {
        public long amount;
        public String thresholdInstruction;
    }

    /** Reads the JSON (kept as couponInfo); none or broken JSON: null. */
    public static CouponInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            CouponInfo info = JSON.parseObject(json, CouponInfo.class);
            info.couponInfo = json;
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getCouponId() {
        return !TextUtils.isEmpty(couponId) ? couponId : couponInstanceId;
    }

    public String getCouponType() {
        return couponType;
    }

    public JSONObject getCouponInfoObj() {
        try {
            return TextUtils.isEmpty(couponInfo) ? null : JSON.parseObject(couponInfo);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isCouponMode() {
        return !TextUtils.isEmpty(getCouponId());
    }

    public boolean isActivityMode() {
        return !isCouponMode() && !TextUtils.isEmpty(activityId);
    }

    public boolean isCashGiftMode() {
        return isActivityMode() && "22".equals(couponDiscountType);
    }
}
