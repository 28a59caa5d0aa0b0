package com.garroto.hippo.detail.util;

/** What an item's share carries: the item's display fields and its landing links (ShareHelper). */
public class DetailShareInfo {
    public long price;
    public long originPrice;
    public String unit;
    public boolean needSkuPanel;
    public String imgUrl;
    public String title;
    public String subTitle;
    public long itemId;
    public String shopId;
    public String shortName;
    public String skuCode;
    public int bizType;
    public int ifTmallItem;
    public String tmallDiscountPriceMin;
    public String tmallDiscountPriceMax;
    public String tmallOriginalPriceMin;
    public String tmallOriginalPriceMax;
    public String navUrl;
    public String copyLink;
}
