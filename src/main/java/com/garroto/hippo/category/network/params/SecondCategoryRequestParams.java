/*
 * Collects the query parameters for a second-category request, and fills the location id and geo
 * hash from the location provider as each instance is built. toKmpParams copies every field into a
 * new KMP params object, and getCacheKey builds one of those on each call and takes its key from
 * it.
 */
package com.garroto.hippo.category.network.params;


import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryRequestParams;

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
     * Runs once per construction, so the address id and geo hash are captured at that moment and
     * later location changes are not reflected unless the fields are reassigned.
     */
    public String locationId = ServiceLocator.getInstance().getService(ILocationProvider.class).getAddressId();
    public String lbsInfo = ServiceLocator.getInstance().getService(ILocationProvider.class).getGeoHash();
    public String pageRenderType;
    public String scene;

    /**
     * The same key as the KMP params give, so entries the KMP preloader stores are found here.
     * trackInfo is left out, so it never splits the cache.
     */
    public String getCacheKey() {
        IpChange ipChange = $ipChange;
        // A fresh KMP params object is built on every call, so the key always reflects the current
        // field values.
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("e0d367e6", new Object[]{this})
                : toKmpParams().getCacheKey();
    }

    public KSecondCategoryRequestParams toKmpParams() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (KSecondCategoryRequestParams) ipChange.ipc$dispatch("e15da06f", new Object[]{this});
        }
        // Copies all eleven fields one to one, so any field added to this class must also be
        // copied here, or it reaches neither the KMP request nor the cache key.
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
