package com.garroto.hippo.comment.goodshistory.model;

/**
 * One review category of an item's review list: its kind, how many reviews it holds, the praise
 * ratio (the all-reviews category) and the member icon (the member category).
 */
public class EvaluateCategoryInfo {
    public Type rateBanner;
    public int rateCount;
    public String praiseRatio;
    public String icon;

    /** The review categories a tab row shows. */
    public enum Type {
        ALGO_ALL_RATE,
        ALGO_CURRENT_CITY_RATE,
        TIME_PIC_RATE,
        TIME_HEMAX_RATE,
        TIME_ALL_RATE,
        REPURCHASE_RATE,
        BAD_RATE,
        MY_RATE
    }
}
