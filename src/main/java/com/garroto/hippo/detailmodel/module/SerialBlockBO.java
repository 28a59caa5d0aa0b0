package com.garroto.hippo.detailmodel.module;

/** One item of the series (front SKU) module's picture row. */
public class SerialBlockBO {
    private long itemId;
    private String picUrl;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
