package com.garroto.hippo.UI;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.datamodel.imp.DMComponent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A spacer line the app adds between Ultron components itself: a native component of tag
 * "bundleLine", drawn by the "bundleLine" view holder; its height goes in its fields.
 */
public class HMBundleLineComponent extends DMComponent {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public HMBundleLineComponent() {
        super("bundleLine_hm" + COUNT.incrementAndGet(), newData());
    }

    private static JSONObject newData() {
        JSONObject data = new JSONObject();
        data.put("tag", "bundleLine");
        data.put("type", "native");
        data.put("fields", new JSONObject());
        return data;
    }
}
