/*
 * Holds the page header tape data as public fields: prices, tags, activity times, images, texts
 * and flags, all set once in the constructor from a JSONObject. data must not be null, because it
 * is used without a check. Missing keys give null strings, 0 for longs and false for booleans. The
 * exceptions are styleType, discountPriceTag and preDiscountPriceTag, where the constructor keeps
 * or sets another default.
 */
package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class UltronPageTapeModule extends DetailBaseModule {

    //页头模块

    public String code;

    public int styleType = 1;

    public String showUnit;

    /**
     * Prices and activity times are read with getLongValue, so a missing key reads as 0.
     */
    public long discountPrice;

    public String discountPriceTag;

    public long originPrice;

    public long preDiscountPrice;

    public String preDiscountPriceTag;

    public long hemaxPrice;

    public String hemaxPriceTag;

    public String hemaxPriceIcon;

    public long activityBeginTime;

    public long activityEndTime;

    public String activityDesc;

    public String backGroundPicUrl;

    public String backGroundIconUrl;

    //限购描述
    public String limitDes;

    public String sellCountContent;

    public String newPeoplePicUrl;

    public String groupDes;

    public boolean isLowStock;

    //是否去掉 --
    public boolean removeDashes;

    //售罄率
    public String saleRate;

    /**
     * Kept as a raw JSONObject rather than mapped to a type; null when absent.
     */
    public JSONObject feature;

    // 跳转链接
    public String jumpUrl;

    public String leadIcon;

    // 子文案描述
    public String priceSubText;

    // 优惠标签Icon
    public String discountPriceTagIcon;

    // 文字颜色
    public String leadTextColor;

    public UltronBestPriceTagDO ultronBestPriceTagDO;

    public UltronPageTapeModule(JSONObject data) {
        super(data);
        code = data.getString("code");
        // getInteger is checked first because getIntValue would return 0 for a missing key and
        // overwrite the default. With no key styleType stays 1, and {"styleType":3} sets it to 3.
        if (data.getInteger("styleType") != null) {
            styleType = data.getIntValue("styleType");
        }
        showUnit = data.getString("showUnit");
        discountPrice = data.getLongValue("discountPrice");
        // Both tag fields fall back to an empty string instead of null, so they can be used
        // without a null check; the other string fields keep null.
        if (data.getString("discountPriceTag") != null) {
            discountPriceTag = data.getString("discountPriceTag");
        } else {
            discountPriceTag = "";
        }
        originPrice = data.getLongValue("originPrice");
        preDiscountPrice = data.getLongValue("preDiscountPrice");
        if (data.getString("preDiscountPriceTag") != null) {
            preDiscountPriceTag = data.getString("preDiscountPriceTag");
        } else {
            preDiscountPriceTag = "";
        }
        hemaxPrice = data.getLongValue("hemaxPrice");
        hemaxPriceTag = data.getString("hemaxPriceTag");
        hemaxPriceIcon = data.getString("hemaxPriceIcon");
        activityBeginTime = data.getLongValue("activityBeginTime");
        activityEndTime = data.getLongValue("activityEndTime");
        activityDesc = data.getString("activityDesc");
        backGroundPicUrl = data.getString("backGroundPicUrl");
        backGroundIconUrl = data.getString("backGroundIconUrl");
        limitDes = data.getString("limitDes");
        newPeoplePicUrl = data.getString("newPeoplePicUrl");
        sellCountContent = data.getString("sellCountContent");
        groupDes = data.getString("groupDes");
        isLowStock = data.getBooleanValue("isLowStock");
        removeDashes = data.getBooleanValue("removeDashes");
        saleRate = data.getString("saleRate");
        feature = data.getJSONObject("feature");
        jumpUrl = data.getString("jumpUrl");
        leadIcon = data.getString("leadIcon");
        priceSubText = data.getString("priceSubText");
        discountPriceTagIcon = data.getString("discountPriceTagIcon");
        leadTextColor = data.getString("leadTextColor");
        // The nested object is parsed only when present, by serializing it and parsing it into
        // UltronBestPriceTagDO; otherwise the field stays null.
        if (data.get("ultronBestPriceTagDO") != null) {
            ultronBestPriceTagDO = JSON.parseObject(data.getJSONObject("ultronBestPriceTagDO").toJSONString(), UltronBestPriceTagDO.class);
        }
    }
}
