package com.garroto.hippo.detail.ultron.viewholder.module;

import com.alibaba.fastjson.JSONArray;

/**
 * The detail page's MPU switching module (native$cardswitchingmodule): the single-item tab and the
 * combination tab, which is either combination-led (the matching pool's items, with a slogan) or
 * promotion-led (a promotion's items, with the tab's tag: type 1 or 2 a coupon, 5 an activity).
 */
public class MpuTabModule {
    public boolean promotionType;
    public int tabTagType;
    public String tabTagActId;
    public String tabTagText;
    public String tabTagTextColor;
    public String tabTagBgColor;
    public String tabTagIcon;
    public String combinationMatchingEntryId;
    public String combinationMatchingPoolId;
    public String combinationMatchingSceneSlogan;
    public String promotionContext;
    public String jumpUrl;
    /** The combination tab's item cards: itemId, title, price and originPrice (fen), needSkuPanel, selected. */
    public JSONArray items;

    public boolean isPromotionType() {
        return promotionType;
    }
}
