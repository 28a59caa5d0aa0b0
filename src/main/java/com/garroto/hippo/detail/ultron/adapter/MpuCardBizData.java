package com.garroto.hippo.detail.ultron.adapter;

import com.alibaba.fastjson.JSONObject;

/** One item card of the MPU combination tab: the item, its price and original price (fen), whether it is checked, whether it needs a SKU choice. */
public class MpuCardBizData {
    private final long itemId;
    private final String title;
    private final long price;
    private final long originPrice;
    private final boolean needSkuPanel;
    private boolean selected;

    public MpuCardBizData(JSONObject item) {
        this.itemId = item.getLongValue("itemId");
        this.title = item.getString("title");
        this.price = item.getLongValue("price");
        this.originPrice = item.containsKey("originPrice") ? item.getLongValue("originPrice") : price;
        this.needSkuPanel = item.getBooleanValue("needSkuPanel");
        this.selected = item.getBooleanValue("selected");
    }

    public long getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginPrice() {
        return originPrice;
    }

    public boolean isNeedSkuPanel() {
        return needSkuPanel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
