package com.garroto.hippo.detail.ultron.adapter;

import com.alibaba.fastjson.JSONObject;

/** One item card of the MPU combination tab: the item, whether it is checked, whether it needs a SKU choice. */
public class MpuCardBizData {
    private final long itemId;
    private final String title;
    private final boolean needSkuPanel;
    private boolean selected;

    public MpuCardBizData(JSONObject item) {
        this.itemId = item.getLongValue("itemId");
        this.title = item.getString("title");
        this.needSkuPanel = item.getBooleanValue("needSkuPanel");
        this.selected = item.getBooleanValue("selected");
    }

    public long getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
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
