/*
 * Adapts a KCategoryItemBean to the same biz-item contracts as CategoryItemBean. It builds one
 * JSONObject from the bean's json at construction, and pricing, promotion and tracking reads plus
 * setPrice all go through that object's "item" entry. The id, picture and biz key instead come
 * from the bean itself.
 */
package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemBean;

import hema.location.BizDataContracts;
import hema.location.StringCodec;

public class CategoryItemBizData implements BizData, BizDataContracts.BizItemInfo {

    public final JSONObject bizData;
    public final KCategoryItemBean kBean;

    public CategoryItemBizData(KCategoryItemBean bean) {
        kBean = bean;
        // Built once here, so later getters and setPrice all act on this single object.
        bizData = TrackParamsUtils.toJSONObject((Object) kBean.getJson());
    }

    @Override
    public long getItemId() {
        // A missing item passes null to the parser, which, like an unparsable serviceId, yields 0.
        return StringCodec.parseLongOr(
            kBean.getItem() == null ? null : kBean.getItem().getServiceId(), 0L);
    }

    @Override
    public String getBizKey() {
        // Hands "goodsItem" to the bean as the key to use when it has none of its own.
        return kBean.resolveBizKey("goodsItem");
    }

    @Override
    public String getBizKey(boolean isUse2Grid) {
        // The grid flag is ignored; both overloads return the same key.
        return getBizKey();
    }

    @Override
    public JSONObject getBizData() {
        return bizData;
    }

    @Override
    public String getSpmUrl() {
        // A null bizData or a missing "item" or "trackParams" level throws, and the exception is
        // caught so the method returns null.
        try {
            JSONObject item = bizData.getJSONObject("item");
            JSONObject trackParams = item.getJSONObject("trackParams");
            return trackParams.getString("spmUrl");
        } catch (Exception e) {
            // nothing to do
        }
        return null;
    }

    @Override
    public String getPicUrl() {
        // Returns null instead of failing when the bean has no item.
        return kBean.getItem() == null ? null : kBean.getItem().getPicUrl();
    }

    @Override
    public String getPaString() {
        return getItemJsonStr("pa");
    }

    @Override
    public String getPbString() {
        return getItemJsonStr("pb");
    }

    @Override
    public boolean isConvert() {
        // Only the literal "true" is treated as converted.
        return "true".equals(getItemJsonStr("convert"));
    }

    @Override
    public String getComparePrice() {
        return getItemJsonStr("comparePrice");
    }

    @Override
    public String getComparePromotionPrice() {
        return getItemJsonStr("comparePromotionPrice");
    }

    @Override
    public String getPrice() {
        return getItemJsonStr("price");
    }

    @Override
    public void setPrice(String price) {
        JSONObject itemJson = getItemJson();
        // Without an item object the price is not stored at all.
        if (itemJson == null) {
            return;
        }
        itemJson.put("price", price);
    }

    @Override
    public JSONObject getPromotion() {
        JSONObject itemJson = getItemJson();
        return itemJson == null ? null : itemJson.getJSONObject("promotion");
    }

    private JSONObject getItemJson() {
        // bizData is final but may still be null, so the null check keeps the getters from
        // throwing.
        return bizData == null ? null : bizData.getJSONObject("item");
    }

    private String getItemJsonStr(String key) {
        JSONObject itemJson = getItemJson();
        return itemJson == null ? null : itemJson.getString(key);
    }

    @Override
    public int getSpanCount(boolean isBigFeeds) {
        // Two spans in big feeds, one otherwise, matching CategoryItemBean.
        return isBigFeeds ? 2 : 1;
    }
}
