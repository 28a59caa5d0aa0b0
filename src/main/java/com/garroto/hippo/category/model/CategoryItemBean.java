/*
 * Wraps one goods entry of a category list, pairing the typed GoodsItemBean with its raw JSON. The
 * id, picture and key come from the typed item. Pricing, promotion and tracking fields are read
 * from, and the price written to, the raw json's "item" object.
 */
package com.garroto.hippo.category.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;

import hema.location.BizDataContracts;
import hema.location.StringCodec;

import java.io.Serializable;

public class CategoryItemBean implements BizData, BizDataContracts.BizItemInfo, Serializable {

    /**
     * Fixed so Java serialization of this bean stays compatible as long as the value is unchanged.
     */
    private static final long serialVersionUID = -5219567513752801181L;
    public String catId;
    public String curItemCatId;
    public int index;
    public GoodsItemBean item;
    @JSONField(serialize = false)
    public JSONObject json;
    private String bizKeyLine;

    @Override
    public long getItemId() {
        // item must be non-null here; a serviceId that fails to parse gives 0.
        return StringCodec.parseLongOr(item.serviceId, 0L);
    }

    @Override
    public String getBizKey() {
        return getBizKey(true);
    }

    @Override
    public String getBizKey(boolean useDefaultLine) {
        // The key is worked out on the first call and cached; useDefaultLine has no effect on the
        // result.
        if (bizKeyLine == null) {
            initBizKey();
        }
        return bizKeyLine;
    }

    private void initBizKey() {
        // A template with a non-empty templateId selects that id, for example "tplA"; otherwise
        // the key falls back to "goodsItem".
        if (item.itemShowTpl != null && !TextUtils.isEmpty(item.itemShowTpl.templateId)) {
            bizKeyLine = item.itemShowTpl.templateId;
        } else {
            bizKeyLine = "goodsItem";
        }
    }

    @Override
    public JSONObject getBizData() {
        return json;
    }

    @Override
    public String getSpmUrl() {
        try {
            // Any missing level (json, "item" or "trackParams") throws a NullPointerException that
            // is caught below, so the result is null.
            JSONObject item = json.getJSONObject("item");
            JSONObject trackParams = item.getJSONObject("trackParams");
            return trackParams.getString("spmUrl");
        } catch (Exception e) {
            // nothing to do
        }
        return null;
    }

    @Override
    public String getPicUrl() {
        return item.picUrl;
    }

    /**
     * A null json makes every field lookup below return null instead of failing.
     */
    private JSONObject getItemJson() {
        return json == null ? null : json.getJSONObject("item");
    }

    private String getItemJsonStr(String key) {
        JSONObject itemJson = getItemJson();
        return itemJson == null ? null : itemJson.getString(key);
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
        // Only the exact string "true" counts as converted; a missing key or any other text gives
        // false.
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
        // The write is silently skipped when there is no item object; otherwise it changes the
        // same json that getBizData returns.
        if (itemJson == null) return;
        itemJson.put("price", price);
    }

    @Override
    public JSONObject getPromotion() {
        JSONObject itemJson = getItemJson();
        return itemJson == null ? null : itemJson.getJSONObject("promotion");
    }

    @Override
    public int getSpanCount(boolean isBigFeeds) {
        // Big feeds take two grid spans and the rest take one.
        return isBigFeeds ? 2 : 1;
    }
}
