package com.garroto.hippo.category.network.params;

import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.category.utils.CacheKeyHasher;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryRequestParams;

/**
 * Location fields are read from the location provider once, when the object is built.
 */
public class SecondCategoryRequestParams {
    public static transient volatile IpChange $ipChange;

    public String shopIds;
    public String catIds;
    public String bizType;
    public String trackInfo;
    public String source;
    public String catId;
    public String excludeItemTags;
    /**
     * Captured at construction, so a later address change does not reach this instance or its
     * cache key.
     */
    public String locationId = ServiceLocator.getInstance().getService(ILocationProvider.class).getAddressId();
    public String lbsInfo = ServiceLocator.getInstance().getService(ILocationProvider.class).getGeoHash();
    public String pageRenderType;
    public String scene;

    /**
     * Joins the user id and every field except trackInfo with "|", so trackInfo never splits the
     * cache. Empty bizType and excludeItemTags become null, so "" and null match. For example,
     * user "7" and shopIds "1" with all else null gives "7|1|null|…".
     */
    public String getCacheKey() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("e0d367e6", new Object[]{this})
                : CacheKeyHasher.hash(HMLogin.getUserId() + "|" + shopIds + "|" + catIds + "|" + (TextUtils.isEmpty(bizType)
                ? null
                : bizType) + "|" + source + "|" + catId + "|" + (TextUtils.isEmpty(excludeItemTags) ? null
                : excludeItemTags) + "|" + locationId + "|" + lbsInfo + "|" + pageRenderType + "|" + scene);
    }

    /**
     * Returns a new object on each call, with trackInfo copied too.
     */
    public KSecondCategoryRequestParams toKmpParams() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (KSecondCategoryRequestParams) ipChange.ipc$dispatch("e15da06f", new Object[]{this});
        }
        KSecondCategoryRequestParams params = new KSecondCategoryRequestParams();
        params.setShopIds(shopIds);
        params.setCatIds(catIds);
        params.setBizType(bizType);
        params.setTrackInfo(trackInfo);
        params.setSource(source);
        params.setCatId(catId);
        params.setExcludeItemTags(excludeItemTags);
        params.setLocationId(locationId);
        params.setLbsInfo(lbsInfo);
        params.setPageRenderType(pageRenderType);
        params.setScene(scene);
        return params;
    }
}
