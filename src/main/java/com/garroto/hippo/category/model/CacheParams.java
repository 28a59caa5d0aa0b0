/*
 * Carries preload and behaviour flags plus the time data was cached, and decides whether category
 * or goods-list data has expired using the SDK's corrected clock.
 */
package com.garroto.hippo.category.model;

import hema.location.CacheConfig;

import java.io.Serializable;

import mtopsdk.mtop.global.SDKUtils;

public class CacheParams implements Serializable {
    public boolean isPreLoad;

    public boolean isPreLoadNear;

    public boolean isBehavior;

    public long cacheTimeMillis;

    /**
     * Expiry needs a strictly greater gap: cached at 1000, now 7000 and a 5000 window gives 6000 >
     * 5000, which is true.
     */
    public boolean isCategoryExpire() {
        return SDKUtils.getCorrectionTimeMillis() - cacheTimeMillis > CacheConfig.getInstance().getCategoryExpireMillis();
    }

    public boolean isGoodsListExpire() {
        return SDKUtils.getCorrectionTimeMillis() - cacheTimeMillis > CacheConfig.getInstance().getGoodsListExpireMillis();
    }
}
