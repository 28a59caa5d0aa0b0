package com.garroto.hippo.buzz2.feedback;

import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import hema.location.AdCache;

/**
 * Uploads an ad event that AdCache kept (as the analytics event "buzz_ad" with its content), then
 * drops it from the cache.
 */
public final class EditAddressPresenter {

    private EditAddressPresenter() {
    }

    public static void uploadAd(JSONObject ad, String position) {
        if (ad == null) {
            return;
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("buzz_ad");
        builder.setProperty("content", ad.toJSONString());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        AdCache.removeAd(position);
    }
}
