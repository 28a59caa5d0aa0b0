package com.garroto.hippo.detailmodel.module;

/** One item of the series (front SKU) module's v2 row: the item, its shop, picture, name and stock ("true" in stock). */
public class SerialItem {
    public long itemId;
    public long shopId;
    public String picUrl;
    public String propertyName;
    public String hasStock;
}
