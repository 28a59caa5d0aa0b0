/*
 * Holds one coupon, filled either field by field after the empty constructor or from a fastjson
 * JSONObject by the second constructor. The JSON constructor gives defaults to the optional fields
 * so readers need no null checks for them. The name, dates, denomination, ids and status keep
 * whatever the object holds, which is null when a key is absent.
 */
package com.garroto.hippo.bizcomponent.coupon.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class CouponDO implements Serializable {
    public String name;
    public String desc;
    public String startDate;
    public String endDate;
    //原始面值
    public String denomination;
    //优惠券id
    public String uuid;
    public String sourceId;
    public String status;
    public String couponInstanceId;
    public boolean isRequest;
    public boolean lock;

    //短期有效时间
    public String effectiveInterval;

    /**
     * Starts true and is not read from JSON, so it changes only when a caller sets it.
     */
    public boolean canYouGetItAgain = true;

    public int couponScopeType;//优惠券类型
    public String applyStatus;//优惠券点击按钮状态
    public int couponDiscountType; //券类型
    public String couponUsage; //券用法说明
    public String couponUsagePicUrl; //券使用指引图
    public int currentInstanceNum; //优惠券库存
    public String limitDes; //账号周期与会员等级
    public String couponlimitDes;// TA店可用
    public String jumpUrl;
    public Long discountRate;
    public List<String> picUrls;


    public CouponDO() {
    }

    /**
     * Needs a non-null object. Missing optional strings become empty, couponScopeType and
     * couponDiscountType become -1 so they differ from a real 0, and the stock and discountRate
     * become 0. couponInstanceId, isRequest and lock are left unset.
     */
    public CouponDO(JSONObject jsonObject) throws JSONException {
        this.name = jsonObject.getString("name");
        this.desc = jsonObject.getString("desc");
        this.startDate = jsonObject.getString("startDate");
        this.endDate = jsonObject.getString("endDate");
        this.denomination = jsonObject.getString("denomination");
        this.sourceId = jsonObject.getString("sourceId");
        this.status = jsonObject.getString("status");
        this.effectiveInterval = jsonObject.getString("effectiveInterval");
        this.uuid = jsonObject.getString("uuid");
        this.jumpUrl = jsonObject.getString("jumpUrl") != null ? jsonObject.getString("jumpUrl") : "";
        this.couponScopeType = jsonObject.getInteger("couponScopeType") != null ? jsonObject.getIntValue("couponScopeType") : -1;
        this.applyStatus = jsonObject.getString("applyStatus") != null ? jsonObject.getString("applyStatus") : "";
        this.couponDiscountType = jsonObject.getInteger("couponDiscountType") != null ? jsonObject.getIntValue("couponDiscountType") : -1;
        this.couponUsage = jsonObject.getString("couponUsage") != null ? jsonObject.getString("couponUsage") : "";
        this.couponUsagePicUrl = jsonObject.getString("couponUsagePicUrl") != null ? jsonObject.getString("couponUsagePicUrl") : "";
        this.currentInstanceNum = jsonObject.getInteger("currentInstanceNum") != null ? jsonObject.getIntValue("currentInstanceNum") : 0;
        this.limitDes = jsonObject.getString("limitDes") != null ? jsonObject.getString("limitDes") : "";
        this.couponlimitDes = jsonObject.getString("couponlimitDes") != null ? jsonObject.getString("couponlimitDes") : "";
        this.discountRate = jsonObject.getLong("discountRate") != null ? jsonObject.getLong("discountRate") : 0;
        // picUrls stays null when the key is missing. Otherwise the array is turned back into JSON
        // text and reparsed as a list of strings.
        if (jsonObject.get("picUrls") != null) {
            this.picUrls = JSON.parseArray(jsonObject.getJSONArray("picUrls").toJSONString(), String.class);
        }
    }
}
